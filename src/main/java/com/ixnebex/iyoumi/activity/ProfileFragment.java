package com.ixnebex.iyoumi.activity;

import android.support.v4.app.Fragment;

/**
 * 个人资料页；CountryAdapter只用到它的类名
 */
public class ProfileFragment extends Fragment {
}
