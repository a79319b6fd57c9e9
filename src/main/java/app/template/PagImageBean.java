/*
 * Describes one image slot of a PAG template, which Gson reads from JSON through the annotated
 * keys; maskPath, maskBitmap and payload carry no key annotation.
 */
package app.template;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * pagIndex: "pag index in  pag file,start 0"
 * "width": x,
 * "height": y,
 * "startTime":x,
 * "endTime":y,
 * "time":n,
 */
public class PagImageBean {

    @SerializedName(value = "pagIndex")
    public int pagIndex;     //序号
    @SerializedName(value = "width")
    public int width;       //宽度
    @SerializedName(value = "height")
    public int height;
    @SerializedName(value = "time")
    public long time;
    @SerializedName(value = "startTime")
    public long startTime;   //毫秒ms
    @SerializedName(value = "endTime")
    public long endTime;

    @SerializedName(value = "maskName")
    public String maskName;   //图片名称，唯一，

    /**
     * Compares index, size, times, maskPath and maskBitmap; maskName and payload are left out, so
     * two slots that differ only in those are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PagImageBean that = (PagImageBean) o;
        return pagIndex == that.pagIndex &&
                width == that.width &&
                height == that.height &&
                time == that.time &&
                startTime == that.startTime &&
                endTime == that.endTime &&
                Objects.equals(maskPath, that.maskPath) &&
                Objects.equals(maskBitmap, that.maskBitmap);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, which keeps the two consistent.
        return Objects.hash(pagIndex, width, height, time, startTime, endTime, maskPath, maskBitmap);
    }

    public String maskPath;
    public Bitmap maskBitmap;
    public Object payload;



}
