/*
 * Builds and serves a static catalogue of transition entries split into groups. initDrawbale must
 * run first: it fills list1 and list2 once, and appends both into list, which holds every entry.
 * Tag lookups (getDrawable, gettaginfo) scan that combined list. Position lookups (getinfo,
 * gettagpos) go through getlist, which picks one group by a type constant. All state is static and
 * shared by every caller.
 */
package jalverix.photomusic.slideshow.baselibs.videoinfo;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import n.a.a.b.g_2;

public class TransitionManager {
    /**
     * Combined list of every entry: list1's entries followed by list2's. Stays null until
     * initDrawbale runs.
     */
    public static ArrayList<Transitioninfo> list=null;
    /**
     * Group returned for type_normal and for any unknown type.
     */
    public static ArrayList<Transitioninfo> list1=null;


    /**
     * Group returned for type_special.
     */
    public static ArrayList<Transitioninfo> list2 =null;
    /**
     * Group returned for type_special2. initDrawbale creates it but adds no entries, so that type
     * yields an empty list.
     */
    public  static ArrayList<Transitioninfo> list3 =null;

    public static final int type_normal=1;
    public static final int type_special=2;
    public static final int type_special2=3;
    public static boolean getispro(int tag){
        // Delegates with ignore set to false.
        return getispro(tag,false);
    }
    public static boolean getispro(int tag,boolean ignore){
        return true;
    }
    public static Drawable getDrawable(int tag){
        // Needs initDrawbale to have run first; until then list is null. Returns the first match
        // by tag, or null when no entry has that tag.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTag()==tag){
                return list.get(i).getDrawable();
            }
        }
        return null;
    }

    public static Transitioninfo getinfo(int postion,int tagpost){
        // postion indexes into the group chosen by tagpost, so it must be within that group's
        // size.
        return getlist(tagpost).get(postion);
    }

    public static ArrayList<Transitioninfo> getlist(int position){
        // Example: 2 returns list2 and 3 returns list3; 0 or 7 fall past the switch and return
        // list1.
        switch (position){
            case type_normal://Common Transition
                return list1;
            case type_special://Special Transition
                return list2;
            case type_special2://The third kind of animation
                return list3;
        }
        return list1;
    }

    public static int getspecilnum(){
            // Counts only the type_special group.
            return list2.size();
    }
    public static Transitioninfo gettaginfo(int tag){
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTag()==tag){
                return list.get(i);
            }
        }
        return null;
    }

    public static int gettagpos(int tag,int position){
        // This local shadows the static combined list, so the search covers only the chosen group.
        ArrayList<Transitioninfo> list = getlist(position);
        int pos=-1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTag()==tag){
                pos=i;
                break;
            }
        }
        // Index of the first entry with the tag, or -1 when the group has none.
        return pos;
    }

    public static void initDrawbale(){
        // The null check makes repeat calls do nothing, so the groups are built only once.
        if (list==null){
            list=new ArrayList<>();
            list1=new ArrayList<>();
            list2 =new ArrayList<>();
            list3 =new ArrayList<>();



            // The first common entry uses tag -1.
            list1.add(new Transitioninfo(g_2.M,g_2.i0,false,-1));
            list1.add(new Transitioninfo(g_2.s,g_2.O,false,1004));
            list1.add(new Transitioninfo(g_2.A,g_2.W,true,1001));

            list1.add(new Transitioninfo(g_2.u,g_2.Q,false,1006));

            list1.add(new Transitioninfo(g_2.D,g_2.Z,false,0));
            list1.add(new Transitioninfo(g_2.E,g_2.a0,false,1));
            list1.add(new Transitioninfo(g_2.F,g_2.b0,false,2));
            list1.add(new Transitioninfo(g_2.G,g_2.c0,false,3));
            list1.add(new Transitioninfo(g_2.H,g_2.d0,false,4));
            list1.add(new Transitioninfo(g_2.I,g_2.e0,false,5));
            list1.add(new Transitioninfo(g_2.J,g_2.f0,false,6));
            list1.add(new Transitioninfo(g_2.K,g_2.g0,false,7));
            list1.add(new Transitioninfo(g_2.L,g_2.h0,false,8));
            list2.add(new Transitioninfo(g_2.B,g_2.X,false,1012));
            list2.add(new Transitioninfo(g_2.v,g_2.R,true,1002));
            list2.add(new Transitioninfo(g_2.x,g_2.T,true,1009));
            list2.add(new Transitioninfo(g_2.r,g_2.N,true,1003));

            list2.add(new Transitioninfo(g_2.w,g_2.S,true,1007));
            list2.add(new Transitioninfo(g_2.y,g_2.U,false,1010));
            list2.add(new Transitioninfo(g_2.z,g_2.V,false,1011));
            list2.add(new Transitioninfo(g_2.C,g_2.Y,true,1013));
            list2.add(new Transitioninfo(g_2.t,g_2.P,false,1005,true));


            // Common entries go in before special ones, so if two groups share a tag, tag lookups
            // return the common one.
            list.addAll(list1);
            list.addAll(list2);
        }
    }
}
