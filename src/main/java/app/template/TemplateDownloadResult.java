/*
 * Immutable snapshot of one template download: its state, the key it concerns, and either the
 * loaded content on success or a message on error. Each factory fills only the fields its state
 * uses and leaves the rest null.
 */
package app.template;

import java.util.Objects;

public class TemplateDownloadResult {
    public final LoadState result;
    public final String key;
    public final String content;


    public final String message;

    public String getContent() {
        return content;
    }

    public String getKey() {
        return key;
    }

    /**
     * Copies each field reference; a null argument throws NullPointerException.
     */
    public TemplateDownloadResult(TemplateDownloadResult downloadResult) {
        this.result = downloadResult.result;
        this.key = downloadResult.key;
        this.content = downloadResult.content;
        this.message = downloadResult.message;
    }

    public TemplateDownloadResult(LoadState result, String key, String content, String message) {
        this.result = result;
        this.key = key;
        this.content = content;
        this.message = message;
    }

    /**
     * Content stays null on error.
     */
    public static TemplateDownloadResult error(String key, String message) {
        return new TemplateDownloadResult(LoadState.ERROR, key, null, message);
    }
    /**
     * Only the key is set; content and message stay null.
     */
    public static TemplateDownloadResult loading(String key) {
        return new TemplateDownloadResult(LoadState.LOADING, key, null, null);
    }

    public static TemplateDownloadResult success(String key, String content) {
        return new TemplateDownloadResult(LoadState.SUCCESS, key, content, null);
    }

    /**
     * Requires an exact class match, then compares the state and all three strings null-safely, so
     * two loading results for the same key are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TemplateDownloadResult.class != o.getClass()) return false;
        TemplateDownloadResult that = (TemplateDownloadResult) o;
        return result == that.result &&
                Objects.equals(key, that.key) &&
                Objects.equals(content, that.content) &&
                Objects.equals(message, that.message);
    }

    public LoadState getResult() {
        return result;
    }

    /**
     * Uses the same fields as equals, and a null field counts as 0; for example, loading("")
     * hashes to the LOADING constant's hash times 31 cubed, because "" hashes to 0 and the two
     * nulls add 0.
     */
    @Override
    public int hashCode() {
        int result1 = result != null ? result.hashCode() : 0;
        result1 = 31 * result1 + (key != null ? key.hashCode() : 0);
        result1 = 31 * result1 + (content != null ? content.hashCode() : 0);
        result1 = 31 * result1 + (message != null ? message.hashCode() : 0);
        return result1;
    }

    @Override
    public String toString() {
        return "TemplateDownloadResult{" +
                "mResult=" + result +
                ", mKey='" + key + '\'' +
                ", mContent='" + content + '\'' +
                ", mMessage='" + message + '\'' +
                '}';
    }
}
