/*
 * Looks up int arrays by name in a static list. Names are lower-cased and trimmed both on
 * construction and on lookup, and find returns a copy of the first matching array, or null.
 */
package app.timeline.marker;

import java.util.ArrayList;
import java.util.Arrays;

import app.util3.AppConfig;

public class NamedIntArray {
	public String name = null;
	public int[] values = null;
	public static ArrayList<NamedIntArray> cache;

	public NamedIntArray(String name, int[] values){
		this.name = name.toLowerCase().trim();
		this.values = values;
	}

	public static int[] find(String name){
		if (cache == null) initCache();
		if(AppConfig.isNotEmpty(cache)){
			String key = name.toLowerCase().trim();
			for(NamedIntArray namedIntArray : cache){
				if(key.equals(namedIntArray.getName())){
					int[] found = namedIntArray.getValues();

					// A copy is returned, so callers cannot change the stored array through the
					// result.
					return Arrays.copyOf(found, found.length);
				}
			}
		}
		return null;
	}
	public static void initCache(){
		cache = new ArrayList<NamedIntArray>();
	}
	public int[] getValues() {
		return values;
	}
	public String getName() {
		return name;
	}
	
}
