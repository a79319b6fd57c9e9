/*
 * Plain data holders shaped like a nested JSON response, which Gson fills by matching keys to
 * field names. The top level holds pagination and links objects plus a list of collections; each
 * collection holds its image strings and a list of tracks, and each track has its own image
 * holder. Fields are public and are set directly by Gson, with getters only for the values callers
 * read. The toString methods nest, so printing the top object renders the whole tree.
 */
package music.api.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MusicCollectionBean {

    /**
     * Null when the key is absent or JSON null.
     */
    public PaginationBean pagination;
    public LinksBean links;
    public List<CollectionsBean> collections;

    public List<CollectionsBean> getCollections() {
        return collections;
    }

    @Override
    public String toString() {
        return "MusicCollectionBean{" +
                "pagination=" + pagination +
                ", collections=" + collections +
                ", links=" + links +
                '}';
    }

    /**
     * Declares no fields, so Gson skips every key inside the pagination object; this field ends up
     * either null or an empty instance.
     */
    public static class PaginationBean {

    }

    public static class CollectionsBean {
        /**
         * Integer and other wrapper types keep absent keys as null instead of defaulting to zero
         * or false.
         */
        public Integer availableTracks;
        public CollectionImagesBean images;
        public String name;
        public String id;
        /**
         * Null, not empty, when the response has no tracks key, so callers of getTracks must check
         * before iterating.
         */
        public List<TracksBean> tracks;

        public CollectionImagesBean getImages() {
            return images;
        }

        public String getName() {
            return name;
        }

        public List<TracksBean> getTracks() {
            return tracks;
        }

        @Override
        public String toString() {
            return "CollectionsBean{" +
                    "availableTracks=" + availableTracks +
                    ", images=" + images +
                    ", name='" + name + '\'' +
                    ", id='" + id + '\'' +
                    ", tracks=" + tracks +
                    '}';
        }

        /**
         * Expects lowercase keys s, xs, l and m, unlike TrackImagesBean, which maps uppercase
         * keys.
         */
        public static class CollectionImagesBean {

            /**
             * "default" is a Java keyword, so the field takes another name and the annotation maps
             * it back to the JSON key.
             */
            @SerializedName("default")
            private String defaultX;

            public String s;
            public String xs;
            public String l;
            public String m;

            public String getDefaultX() {
                return defaultX;
            }

            @Override
            public String toString() {
                return "ImagesBean{" +
                        "defaultX='" + defaultX + '\'' +
                        ", s='" + s + '\'' +
                        ", xs='" + xs + '\'' +
                        ", l='" + l + '\'' +
                        ", m='" + m + '\'' +
                        '}';
            }
        }

        public static class TracksBean {

            public String id;
            public TrackImagesBean images;
            public Integer length;
            public String title;
            public Boolean isExplicit;
            public String added;
            public List<Object> moods;
            public List<String> mainArtists;
            public List<String> featuredArtists;
            public Boolean hasVocals;
            public String waveformUrl;
            public Boolean isPreviewOnly;
            public List<Object> genres;
            public Integer bpm;

            public String getId() {
                return id;
            }

            public TrackImagesBean getImages() {
                return images;
            }

            public Integer getLength() {
                return length;
            }

            public String getTitle() {
                return title;
            }

            @Override
            public String toString() {
                return "TracksBean{" +
                        "images=" + images +
                        ", isExplicit=" + isExplicit +
                        ", added='" + added + '\'' +
                        ", length=" + length +
                        ", moods=" + moods +
                        ", mainArtists=" + mainArtists +
                        ", featuredArtists=" + featuredArtists +
                        ", title='" + title + '\'' +
                        ", hasVocals=" + hasVocals +
                        ", waveformUrl='" + waveformUrl + '\'' +
                        ", isPreviewOnly=" + isPreviewOnly +
                        ", genres=" + genres +
                        ", id='" + id + '\'' +
                        ", bpm=" + bpm +
                        '}';
            }

            /**
             * Track-level images use uppercase keys, so each field carries an explicit mapping; a
             * lowercase key in the response would leave these fields null.
             */
            public static class TrackImagesBean {

                @SerializedName("default")
                private String defaultX;

                @SerializedName("S")
                private String s;
                @SerializedName("XS")
                private String xS;
                @SerializedName("L")
                private String l;
                @SerializedName("M")
                private String m;

                public String getDefaultX() {
                    return defaultX;
                }

                @Override
                public String toString() {
                    return "ImagesBean{" +
                            "defaultX='" + defaultX + '\'' +
                            ", s='" + s + '\'' +
                            ", xS='" + xS + '\'' +
                            ", l='" + l + '\'' +
                            ", m='" + m + '\'' +
                            '}';
                }
            }
        }
    }

    /**
     * Like PaginationBean, it holds no fields, so its JSON content is dropped.
     */
    public static class LinksBean {

    }
}
