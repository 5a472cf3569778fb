// Part of the backend stand-in (see Backend): class photo albums ("classAlbums") and their photos
// ("classAlbumImages"). Photos added to an album, or to a new one, are listed in it afterwards.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;

class ClassAlbumRoutes {

	static void register(final Backend b) {
		b.on("POST", "/rest/classAlbumImage/v1/list", c -> {
			JsonObject body = c.body();
			JsonArray albums = new JsonArray();
			for (JsonElement a : Backend.where(b.where("classAlbums", "dictClassId", body.get("dictClassId").getAsString()),
					"dictSchoolId", body.get("dictSchoolId").getAsString())) {
				JsonObject album = a.getAsJsonObject().deepCopy();
				JsonObject cover = b.find("classAlbumImages", "classAlbumId", album.get("id").getAsString());
				album.add("coverImage", cover == null ? Backend.text("") : cover.get("imageAttach"));
				albums.add(album);
			}
			// 新建的相册在前
			JsonArray all = Backend.sorted(albums,
					Comparator.comparingInt((JsonElement a) -> -a.getAsJsonObject().get("id").getAsInt()));
			// 不分页时一页给出全部
			return body.has("page") ? Backend.page(all, body.getAsJsonObject("page"))
					: Backend.page(all, 1, Math.max(1, all.size()));
		});
		b.on("GET", "/rest/classAlbumImage/v1/content/*", c -> {
			JsonArray images = b.where("classAlbumImages", "classAlbumId", c.param(0));
			return images.size() == 0 ? Backend.fail("暂无照片") : Backend.ok(images);
		});
		b.on("POST", "/rest/classAlbumImage/v1/add", c -> {
			JsonObject body = c.body();
			JsonObject album;
			if (body.get("classAlbumId").getAsString().isEmpty()) {
				album = new JsonObject();
				album.addProperty("id", b.nextId("classAlbums", "id"));
				album.add("dictClassId", body.get("dictClassId"));
				album.add("dictSchoolId", body.get("dictSchoolId"));
				album.add("description", body.get("description"));
				album.add("creator", body.get("realName"));
				album.addProperty("createDate", Backend.now());
				b.table("classAlbums").add(album);
			} else {
				album = b.find("classAlbums", "id", body.get("classAlbumId").getAsString());
				if (album == null || !album.get("dictClassId").getAsString().equals(body.get("dictClassId").getAsString())) {
					return Backend.fail("相册不存在");
				}
			}
			for (JsonElement url : body.getAsJsonArray("images")) {
				JsonObject image = new JsonObject();
				image.addProperty("id", b.nextId("classAlbumImages", "id"));
				image.add("classAlbumId", album.get("id"));
				image.add("imageAttach", url);
				b.table("classAlbumImages").add(image);
			}
			return Backend.ok(album);
		});
	}
}
