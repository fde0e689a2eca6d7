package torsavio.yarapps.com.classes;

import java.util.List;

/**
 * The wallpaper server's reply, read with Gson: {"photoset": {"pages": n, "photo": [{"title",
 * "url_m", "url_o"}, ...]}}. The field names are the JSON names.
 */
public class WallPaperClass {

    private PhotosetEntity photoset;

    public PhotosetEntity getPhotoset() {
        return photoset;
    }

    public static class PhotosetEntity {

        private int pages;
        private List<PhotoEntity> photo;

        public int getPages() {
            return pages;
        }

        public List<PhotoEntity> getPhoto() {
            return photo;
        }

        public static class PhotoEntity {
            private String title;
            private String url_m;
            private String url_o;

            public String getTitle() {
                return title;
            }

            public String getUrl_m() {
                return url_m;
            }

            public String getUrl_o() {
                return url_o;
            }
        }
    }
}
