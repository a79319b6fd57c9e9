/*
 * Value object that pairs a group id with a display name; equality and hashing use both fields.
 */
package app.template;

import java.util.Objects;

public class GroupBean {
    public final String mGroup;
    public String mName;

    public GroupBean(String group, String name) {
        mGroup = group;
        mName = name;
    }

    public String getGroup() {
        return mGroup;
    }

    public String getName() {
        return mName;
    }

    /**
     * The name takes part in equals and hashCode, so renaming an instance that sits in a HashSet
     * or serves as a HashMap key leaves it under its old hash, where lookups no longer find it.
     */
    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires an exact class match, so a subclass instance is never equal to a GroupBean.
        if (o == null || GroupBean.class != o.getClass()) return false;
        GroupBean that = (GroupBean) o;
        return Objects.equals(mGroup, that.mGroup) &&
                Objects.equals(mName, that.mName);
    }

    @Override
    public int hashCode() {
        int result = mGroup != null ? mGroup.hashCode() : 0;
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "GroupBean{" +
                "mGroup='" + mGroup + '\'' +
                ", mName='" + mName + '\'' +
                '}';
    }
}
