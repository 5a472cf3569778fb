/*
 * Keeps a local table of contacts keyed by username, holding a nickname and an avatar, and answers
 * lookups between username, nickname and avatar. saveOtherMemberList replaces the whole table from
 * a ChatUser list, while saveContact, saveAccount, updateUserAvatar and deleteContact change
 * single rows. Each lookup returns an empty string when no row matches, otherwise the column from
 * the first matching row, which may itself be null.
 */
package com.ixnebex.iyoumi.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixnebex.iyoumi.domain.ChatUser;
import com.ixnebex.iyoumi.domain.User;

import java.util.List;

public class OthermemberDao {
	/**
	 * COLUMN_NAME_ID is the username column, and saveOtherMemberList fills COLUMN_NAME_NICK from
	 * the real name.
	 */
	public static final String MY_OtherMember_TABLE_NAME = "members";
	
   /**
    * id
    */

	public static final String COLUMN_NAME_KEY= "userid";
	/**
	 * 用户id
	 */

	
	public static final String COLUMN_NAME_ID = "username";
	/**
	 * 昵称
	 */

	public static final String COLUMN_NAME_NICK = "nick";
	/**
	 * 头像
	 */

	public static final String COLUMN_NAME_AVATAR = "avatar";
	/**
	 * 真实姓名
	 */
	public static final String COLUMN_REAL_NAME = "realname";

	private DbOpenHelper dbHelper;

	public OthermemberDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}
	
	/**
	 * 保存通讯录里面的人员信息
	 * @param membersList
	 */
	public void saveOtherMemberList(List<ChatUser> membersList) {
		// Deletes all rows, then writes one row per ChatUser, taking userid from getId and
		// username from getMobile; nick and avatar are put only when non-null, so otherwise those
		// columns keep the table default.
		SQLiteDatabase db = dbHelper.getWritableDatabase();  
        db.beginTransaction();  //手动设置开始事务 
		if (db.isOpen()) {
			db.delete(MY_OtherMember_TABLE_NAME, null, null);// 先删除
			for (ChatUser e : membersList) {
				
				ContentValues values = new ContentValues();
				values.put(COLUMN_NAME_KEY, e.getId());
				values.put(COLUMN_NAME_ID, e.getMobile());
				if (e.getRealNmae() != null)
					values.put(COLUMN_NAME_NICK, e.getRealNmae());
				if (e.getAvatar() != null)
					values.put(COLUMN_NAME_AVATAR, e.getAvatar());
				// A failing row is swallowed, so the rest of the list is still written and the
				// transaction still commits.
				try {
					db.replace(MY_OtherMember_TABLE_NAME, null, values);  
				} catch (Exception ex) { 
				} 
			} 
			db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交 
			db.endTransaction(); //处理完成 
		} 
	}
	/**
	 * 根据username查找真实姓名
	 * @param username
	 * @return
	 */
	public String serachOtherMemberrRealName(String username){
		// Returns "" if no row has this username, otherwise the nick of the first match.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String realName =new String();
		if (db.isOpen()) {
			String sql="select * from "+MY_OtherMember_TABLE_NAME+" where username = ?";
			Cursor cursor=db.rawQuery(sql, new String[]{username});
			if(cursor.getCount()>0&&cursor.moveToNext()){
				realName=cursor.getString(cursor.getColumnIndex(COLUMN_NAME_NICK));
				cursor.close();
			}
		}
		return realName;
	}
	/**
	 * 通过Nick查找用户名
	 * @param realName
	 * @return
	 */
	public String serachUserName(String realName){
		// Looks up by nick, the reverse of serachOtherMemberrRealName, and returns "" when no row
		// matches.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String userName =new String();
		if (db.isOpen()) {
			String sql="select * from "+MY_OtherMember_TABLE_NAME+" where nick = ?";
			Cursor cursor=db.rawQuery(sql, new String[]{realName});
			if(cursor.getCount()>0&&cursor.moveToNext()){
				userName=cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ID));
				Log.i("userName--username", userName);
				cursor.close();
			}
		}
		return userName;
	}
	/**
	 * 根据用户username查找用户头像
	 * @param username
	 * @return
	 */
	public String serachUserAvatar(String username){
		// Returns "" for an unknown username, otherwise that row's avatar.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String avatar =new String();
		if (db.isOpen()) {
			String sql="select * from "+MY_OtherMember_TABLE_NAME+" where username = ?";
			Cursor cursor=db.rawQuery(sql, new String[]{username});
			if(cursor.getCount()>0&&cursor.moveToNext()){
				avatar=cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR));
				cursor.close();
			}
		}
		return avatar;
	}
	/**
	 * 根据用户真实姓名查找用户头像
	 * @param realName
	 * @return
	 */
	public String serarchUserAvatarWithRealName(String realName){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String avatar =new String();
		if (db.isOpen()) {
			String sql="select * from "+MY_OtherMember_TABLE_NAME+" where nick = ?";
			Cursor cursor=db.rawQuery(sql, new String[]{realName});
			if(cursor.getCount()>0&&cursor.moveToNext()){
				avatar=cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR));
				cursor.close();
			}
		}
		return avatar;
	}
	
	
	/**
	 * 更新好友头像
	 * @param username
	 * @param newAvatar
	 */
	public void updateUserAvatar(String username,String newAvatar){
		// Sets the avatar on every row with this username, then closes the database handle taken
		// from the helper.
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(COLUMN_NAME_AVATAR, newAvatar);
		if(db.isOpen()){
			db.update(MY_OtherMember_TABLE_NAME, values, "username = ? ", new String[]{username});
			db.close();
		}
	}
	
	/**
	 * 删除联系人
	 * @param username
	 */
	public void deleteContact(String username){
		SQLiteDatabase db=dbHelper.getWritableDatabase();
		if(db.isOpen()){
			db.delete(MY_OtherMember_TABLE_NAME, "username = ?", new String[]{username});
		}
	}
	
	/**
	 * 保存一个联系人
	 * @param user
	 */
	public void saveContact(User user) {
		// Writes username, nick and avatar but not userid; nick and avatar are left out when null,
		// and replace first removes any row the new one clashes with on a unique constraint.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		if (user.getNick() != null)
			values.put(COLUMN_NAME_NICK, user.getNick());
		if(user.getAvatar()!=null){
			values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		}
		if (db.isOpen()) {
			db.replace(MY_OtherMember_TABLE_NAME, null, values);
			
		} 
		
	}
	/**
	 * 保存登录用户信息
	 * @param user
	 */
	public void saveAccount(User user) {
		// Builds the same row as saveContact and stores it in the same table.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COLUMN_NAME_ID, user.getUsername());
		if (user.getNick() != null)
			values.put(COLUMN_NAME_NICK, user.getNick());
		if(user.getAvatar()!=null){
			values.put(COLUMN_NAME_AVATAR, user.getAvatar());
		}
		if (db.isOpen()) {
			db.replace(MY_OtherMember_TABLE_NAME, null, values);
		} 
	}
	
	
	
}
