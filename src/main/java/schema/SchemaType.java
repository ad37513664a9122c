/*
 * Lists schema value types, and a static block that runs once at class load fills byName with each
 * constant under its lower-case name, so "integer" looks up INTEGER.
 */
package schema;

import java.util.HashMap;

public enum SchemaType {
	STRING,
	NUMBER,
	INTEGER,
	BOOLEAN,
	OBJECT,
	ARRAY,
	NULL,
	ANY;

	public static final HashMap byName = new HashMap();

	private SchemaType() {
	}

	static {
		SchemaType[] all;
		int count = (all = values()).length;

		for(int i = 0; i < count; ++i) {
			SchemaType t = all[i];
			byName.put(t.name().toLowerCase(), t);
		}

	}
}
