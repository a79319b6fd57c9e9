/*
 * Describes one template as Gson reads it from JSON, plus runtime state that the annotated keys do
 * not cover. Paths come in two kinds: fileDir-based paths to the unpacked .pag, .json and .m4a
 * files, and fixed relative paths that buildPaths writes from the name alone. toPagBean joins both
 * kinds, parsing the JSON slot list into a PagBean. Equality ignores the runtime fields, so a
 * template keeps its identity as its selection, ad or path state changes.
 */
package app.template;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.FileReader;
import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class TemplateBean implements Serializable {

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "group")
    public String group;

    @SerializedName(value = "duration")
    public int duration;  //时长 s为单位

    @SerializedName(value = "min")
    public int min;  //最小可选图片数

    @SerializedName(value = "num")
    public int num;  //最大图片数

    @SerializedName(value = "previewRatio")
    public String previewRatio;

    @SerializedName(value = "isPag")
    //.pag 同一个zip包，区分.pag格式和.tag_json格式
    public boolean isPag;

    @SerializedName(value = "isPro")
    //是付费模板
    public boolean isPro;

    @SerializedName(value = "isAD")
    //观看广告后解锁
    public boolean isAD;

    @SerializedName(value = "musicName")
    public String musicName = "Music";


    @SerializedName(value = "previewName")
    public String previewName;


    /**
     * Nested templates of the same type, so one bean can hold a group's members.
     */
    @SerializedName(value = "templateBeans")
    public List<TemplateBean> templateBeans;


    @SerializedName(value = "tag")
    //->0:Free,
    //->1: hot
    //->2: new
    //->3:pro

    public int tag;

    @SerializedName(value = "isNew")
    public boolean isNew;

    @SerializedName(value = "parentGroup")
    public String parentGroup = "";


    /**
     * Stays null until buildWebpPath or buildPaths runs.
     */
    public String previewPath;

    public String zipPath;
    public boolean watchedAd = false;


    public boolean selected = false;


    /**
     * Used as a bare prefix, so it must end with a path separator: fileDir "/a/t/" and name
     * "heart" give "/a/t/heart.pag". A null fileDir puts the text "null" in front.
     */
    public String fileDir;


    public boolean isPreviewVideo; //true ,preview show video,False show webp

    /** Whether the template can be used as it stands (the preview screen's Use button). */
    public boolean enabled;



    public PagBean toPagBean() {
        PagBean pagBean = null;
        try {
            Gson gson = new Gson();
            String jsonPath = getJsonPath();
            List<PagImageBean> beans;
            // try-with-resources closes the reader even when parsing throws.
            try (FileReader reader = new FileReader(jsonPath)) {
                beans = gson.fromJson(reader, new TypeToken<List<PagImageBean>>() {
                }.getType());
            }
            // zipPath is passed in as downloadPath, so it stays null unless buildPaths or
            // buildZipPath ran first.
            pagBean = new PagBean(id, name, getPagPath(), getMusicPath(), beans, fileDir, zipPath, musicName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pagBean;
    }

    public  String getPagPath(){
        return fileDir+ name+".pag";
    }


    public  String getJsonPath(){
        return fileDir+ name+".json";
    }


    public  String getMusicPath(){
        return fileDir+ name+".m4a";
    }




    /**
     * The order does not matter, because each builder sets one field from name alone; call it
     * after name is set, or the paths contain "null".
     */
    public void buildPaths() {
        buildWebpPath();
        buildWebp2Path();
        buildVideoPath();
        buildZipPath();
    }

    public String previewVideoPath;
    public String previewHdVideoPath;



    public final void buildWebpPath() {

        // Relative, not absolute; for example, name "heart" gives a preview path ending in
        // "webp/heart.webp".
        previewPath = "fotoplay/template/webp/" +
                name +
                ".webp";
    }


    public final void buildWebp2Path() {
        previewVideoPath = "fotoplay/template/webp2/" +
                name + ".webp";
    }

    public final void buildVideoPath() {
        previewHdVideoPath = "fotoplay/template/video/" +
                name + ".mp4";
    }

    public final void buildZipPath() {
        zipPath = "fotoplay/template/zip/" +
                name +
                ".zip";
    }

    @Override
    public String toString() {
        return "TemplateBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", group='" + group + '\'' +
                ", duration=" + duration +
                ", min=" + min +
                ", num=" + num +
                ", previewRatio='" + previewRatio + '\'' +
                ", isPag=" + isPag +
                ", isPro=" + isPro +
                ", isAD=" + isAD +
                ", previewName='" + previewName + '\'' +
                ", templateBeans=" + templateBeans +
                ", tag=" + tag +
                ", mPreviewPath='" + previewPath + '\'' +
                ", mPreviewVideoPath='" + previewVideoPath + '\'' +
                ", mPreviewHDVideoPath='" + previewHdVideoPath + '\'' +
                ", mZipPath='" + zipPath + '\'' +
                ", mFileDir='" + fileDir + '\'' +
                ", mIsPreviewVideo=" + isPreviewVideo +
                ", mWatchedAd=" + watchedAd +
                '}';
    }

    /**
     * Compares only JSON-loaded identity fields; the runtime fields, as well as musicName, tag,
     * isNew, parentGroup and templateBeans, are ignored. Because it uses instanceof, a subclass
     * instance can equal a TemplateBean.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof TemplateBean)) return false;
        TemplateBean that = (TemplateBean) obj;
        if (id != that.id) return false;
        if (duration != that.duration) return false;
        if (min != that.min) return false;
        if (num != that.num) return false;
        if (isPag != that.isPag) return false;
        if (isPro != that.isPro) return false;
        if (isAD != that.isAD) return false;
        if (!Objects.equals(name, that.name)) return false;
        if (!Objects.equals(group, that.group)) return false;
        if (!Objects.equals(previewRatio, that.previewRatio)) return false;
        return Objects.equals(previewName, that.previewName);
    }

    /**
     * Hashes exactly the fields equals compares, so equal beans get equal hashes; each boolean
     * counts as 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = id;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (group != null ? group.hashCode() : 0);
        result = 31 * result + duration;
        result = 31 * result + min;
        result = 31 * result + num;
        result = 31 * result + (previewRatio != null ? previewRatio.hashCode() : 0);
        result = 31 * result + (isPag ? 1 : 0);
        result = 31 * result + (isPro ? 1 : 0);
        result = 31 * result + (isAD ? 1 : 0);
        result = 31 * result + (previewName != null ? previewName.hashCode() : 0);
        return result;
    }
}
