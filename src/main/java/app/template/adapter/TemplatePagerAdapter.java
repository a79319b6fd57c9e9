/*
 * Supplies one TemplateSelectFragment page per GroupBean, passing that group's getGroup() value
 * and the shared expanded flag, so the pager's page count always matches the groups list size.
 */
package app.template.adapter;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

import app.template.GroupBean;
import app.template.ui.TemplateSelectFragment;

public class TemplatePagerAdapter extends FragmentPagerAdapter {

    public final boolean expanded;

    public List<GroupBean> groups;

    public TemplatePagerAdapter(FragmentManager fm, List<GroupBean> groups, boolean expanded) {
        super(fm);
        this.expanded = expanded;
        this.groups = groups;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment per call; position must be below getCount(), or groups.get throws
        // IndexOutOfBoundsException.
        return TemplateSelectFragment.newInstance(
                this.groups.get(position).getGroup(),
                expanded
        );
    }

    @Override
    public int getCount() {
        return groups.size();
    }
}
