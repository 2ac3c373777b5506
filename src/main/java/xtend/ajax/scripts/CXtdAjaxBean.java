/*
 * Holds named values in a CXtdMap and reads them back with type coercion; getX3Login uses it to
 * carry login details to scripts. The typed getters fall back to a default when a value is missing
 * or has an unusable type.
 */
package xtend.ajax.scripts;

import xtend.server.common.CXtdObjectUtils;
import xtend.util.list.CXtdMap;

public class CXtdAjaxBean {
	private CXtdMap<String,Object> pMap=new CXtdMap<String,Object>();
	public CXtdAjaxBean() {
		super();
	}
	private Object get(String name) {
		return pMap.get(name);
	}
	public void set(String name,Object val) {
		pMap.put(name, val);
	}
	public Object getStr(String name) {
		// Strings come back as they are, other objects through toString, and missing names as
		// null.
		Object o=get(name);
		if ((o!=null)&&(o instanceof String))
			return (String)o;
		return (o==null)?null:o.toString();
	}
	public int getInt(String name,Object...args) {
		// Only the second vararg sets the default, so getInt("n", null, 5) falls back to 5 while
		// getInt("n", 5) falls back to 0. Numbers are truncated with intValue, and strings are
		// parsed by str2Int with that default.
		int def=0;
		if ((args!=null)&&(args.length>1)&&(args[1] instanceof Number))
			def=((Number)args[1]).intValue();
		Object o=get(name);
		if (o==null)
			return def;
		else
			if (o instanceof Number)
				return ((Number)o).intValue();
		else
			if (o instanceof String)
				return CXtdObjectUtils.str2Int((String)o, def);
		return def;
	}
	public boolean getBool(String name) {
		// Missing names, and values that are neither Boolean nor String, give false.
		Object o=get(name);
		if (o==null)
			return false;
		else
			if (o instanceof Boolean)
				return (Boolean)o;
		else
			if (o instanceof String)
				return CXtdObjectUtils.str2Bool((String)o);
		return false;
	}
	public long getLong(String name,Object...args) {
		// The default follows the same rule as getInt: only args[1] counts.
		long def=0;
		if ((args!=null)&&(args.length>1)&&(args[1] instanceof Number))
			def=((Number)args[1]).longValue();
		Object o=get(name);
		if (o==null)
			return def;
		else
			if (o instanceof Number)
				return ((Number)o).longValue();
		else
			if (o instanceof String)
				return CXtdObjectUtils.str2Long((String)o, def);
		return def;
	}
	public double getDbl(String name,Object...args) throws Exception {
		// The default follows the same rule as getInt, and strings go through str2Dbl.
		double def=0;
		if ((args!=null)&&(args.length>1)&&(args[1] instanceof Number))
			def=((Number)args[1]).doubleValue();
		Object o=get(name);
		if (o==null)
			return def;
		else
			if (o instanceof Number)
				return ((Number)o).doubleValue();
		else
			if (o instanceof String)
				return CXtdObjectUtils.str2Dbl((String)o,def);
		return def;	
	}	
}
