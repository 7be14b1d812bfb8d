/*
 * Holds one account list row: a row type plus an optional payload, with each type carrying an int
 * code.
 */
package us.selnotix.proangler.activity.user_profile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Profile_ArrayItem {

	public enum EItemType {
		Profile(0),
		Feedback(1);

		private int value;
		/**
		 * Maps each code back to its constant, so 0 gives Profile and 1 gives Feedback; the map is
		 * unmodifiable, so any put throws.
		 */
		public static final Map<Integer, EItemType> typeMap;
		static
		{
			Map<Integer, EItemType> map = new HashMap<Integer, EItemType>();
			map.put(0, Profile);
			map.put(1, Feedback);
			typeMap = Collections.unmodifiableMap(map);
		}

		EItemType(int value) { this.value = value; }

		public int getValue() { return value; }
	}

	public Object object = null;
	public EItemType type = null;
	
	public Profile_ArrayItem(){}
	
	public Profile_ArrayItem(EItemType type, Object obj)
	{
		object = obj;
		this.type = type;
	}
}
