/*
 * Serialises objects from the JDK-internal Rhino JavaScript engine to JSON text without compiling
 * against those classes. Each engine class is loaded by name and its methods are found through
 * reflection, so the code depends only on the class names existing at run time. stringify sends
 * plain values, after unwrapping to their default value, through a one-element JSONArray. JS
 * objects and arrays instead take a recursive walk that writes into a JSONStringer and leaves out
 * function values.
 */
package xtend.util;

import org.json.JSONArray;
import org.json.JSONStringer;

import java.lang.reflect.Method;

public class CXtdScriptingUtils
{
	/**
	 * One shared instance; it is created on the first stringify call.
	 */
	private static CXtdRhinoStringyfier sRhinoStringyfier = null;

	public static String stringify(Object object) throws Exception
	{
		// Building the stringifier loads all six engine classes, so a missing class surfaces here
		// as an Exception on the first call.
		if(sRhinoStringyfier == null) sRhinoStringyfier = new CXtdRhinoStringyfier();
		return sRhinoStringyfier.stringify(object);
	}

	public static class CXtdRhinoStringyfier
	{
		private CNativeObject jsNativeObject = null;
		private CNativeArray jsNativeArray = null;
		private CIdScriptableObject jsIdScriptableObject = null;
		private CNativeJavaArray jsNativeJavaArray = null;
		private CNativeJavaObject jsNativeJavaObject = null;
		private CNativeFunction jsNativeFunction = null;

		public CXtdRhinoStringyfier() throws Exception
		{
			jsNativeFunction = new CNativeFunction();
			jsNativeObject = new CNativeObject();
			jsNativeArray = new CNativeArray();
			jsIdScriptableObject = new CIdScriptableObject();
			jsNativeJavaArray = new CNativeJavaArray();
			jsNativeJavaObject = new CNativeJavaObject();
		}

		public String stringify(Object object) throws Exception
		{
			if(object == null)
			{
				return null;
			}
			else if(!jsNativeObject.instanceOf(object) && !jsNativeArray.instanceOf(object))
			{
				if(jsIdScriptableObject.instanceOf(object))
				{
			    	object = jsIdScriptableObject.getDefaultValue(object);
				}
				// Wrapping the value in a one-element array and joining with "" yields its JSON
				// form alone, so the string abc becomes "abc" with quotes and 5 becomes 5.
				return new JSONArray().put(object).join("");
			}
			else
			{
		    	return stringify(new JSONStringer(), object).toString();
			}
		}

		/**
		 * The first branch that matches wins, so a value matching several wrappers is serialised
		 * by the earliest one.
		 */
		private JSONStringer stringify(JSONStringer writer, Object obj) throws Exception
		{
			if(obj == null)
			{
				writer.value(null);
			}
			else if(jsNativeObject.instanceOf(obj))
			{
		        writer.object();
				// Property ids can be names or numeric indexes; an id of any other kind is
				// skipped.
				Object[] props = jsNativeObject.getAllIds(obj);
		        for(Object prop : props)
		        {
		        	String key;
		        	Object value;

		        	if(prop instanceof String)
		        	{
                        key = (String) prop;
                        value = jsNativeObject.get(obj, key);
		        	}
		        	else if(prop instanceof Number)
		        	{
		        		key = prop.toString();
		        		// Numeric ids must be read through the int overload of get, not the String
		        		// one.
		        		value = jsNativeObject.get(obj, ((Number) prop).intValue());
		        	}
		        	else continue;

		        	// Null keys and function values are left out, so methods never show up in the
		        	// JSON.
		        	if(!(key != null && !isNativeFunction(value))) continue;

		            writer.key(key);
	            	stringify(writer, value);
		        }
		        writer.endObject();
			}
			else if(jsNativeArray.instanceOf(obj))
			{
		        writer.array();
                long length = jsNativeArray.getLength(obj);
                // The loop index is an int, so a longer length is refused outright instead of
                // overflowing the index.
                if(length > Integer.MAX_VALUE) throw new Exception("Array size overflow - Length[" + length + "] - Max[" + Integer.MAX_VALUE + "]");
		        for(int i = 0; i < length; i += 1)
		        {
		            Object value = jsNativeArray.get(obj, i);
		            // Functions are dropped instead of written as null, so later elements move
		            // down one index in the output.
		            if(isNativeFunction(value)) continue;
			        stringify(writer, value);
		        }
		        writer.endArray();
			}
			else if(jsIdScriptableObject.instanceOf(obj))
			{
				writer.value(jsIdScriptableObject.getDefaultValue(obj));
			}
			else if(jsNativeJavaArray.instanceOf(obj))
			{
		        writer.array();
				Object[] wList = jsNativeJavaArray.getIds(obj);
				// A null id list counts as an empty array.
				int length = wList == null ? 0 : wList.length;

                for(int i = 0; i < length; i++)
                {
                    stringify(writer, jsNativeJavaArray.get(obj, i));
                }
		        writer.endArray();
			}
			else if(jsNativeJavaObject.instanceOf(obj))
			{
				writer.value(jsNativeJavaObject.getDefaultValue(obj));
			}
			else
			{
				writer.value(obj);
			}
			return writer;
		}

		private boolean isNativeFunction(Object o)
		{
			return jsNativeFunction.instanceOf(o);
		}

	}

	private static class CScriptableInterface
	{
		private static Class sScriptableInterface = null;
		protected Class classObject;
		private Method methGetDefaultValue;
		private Method methGetS;
		private Method methGetI;
		private Method methGetIds;

		CScriptableInterface(String classPath) throws Exception
		{
			if(sScriptableInterface == null)
			{
				// The Scriptable interface is looked up once and shared by every wrapper instance.
				sScriptableInterface = Class.forName("sun.org.mozilla.javascript.internal.Scriptable");
			}

			classObject = Class.forName(classPath);
			// Fails early if the named class is not a Scriptable, before any method lookup.
			if(!checkInterfaces(classObject, sScriptableInterface))
			{
				throw new Exception("Class[" + classPath + "] does not implement interface[" + sScriptableInterface.getName() + "]");
			}

			// The handles are resolved once here and reused on every call; a missing method throws
			// NoSuchMethodException from the constructor.
			methGetDefaultValue = classObject.getMethod("getDefaultValue", Class.class);
			methGetS = classObject.getMethod("get", new Class[]{String.class, sScriptableInterface});
			methGetI = classObject.getMethod("get", new Class[]{int.class, sScriptableInterface});
			methGetIds = classObject.getMethod("getIds");
		}

		private static boolean checkInterfaces(Class aClass, Class aInterface)
		{
			if(aClass != null && aInterface != null)
			{
				// Only the interfaces each class declares directly are checked, while the walk
				// climbs the superclass chain until it reaches null.
				Class[] intrfs = aClass.getInterfaces();
				if(intrfs != null)
				{
					for(int i = 0; i < intrfs.length; i++)
					{
						if(intrfs[i] == sScriptableInterface) return true;
					}
				}
				return checkInterfaces(aClass.getSuperclass(), aInterface);
			}
			return false;
		}

		Object getDefaultValue(Object obj) throws Exception
		{
			// A null type hint leaves it to the engine to pick the default conversion.
			return methGetDefaultValue.invoke(obj, new Object[]{null});
		}

		Object[] getIds(Object obj) throws Exception
		{
			return (Object[]) methGetIds.invoke(obj, new Object[]{});
		}

		Object get(Object obj, int prop) throws Exception
		{
			// The scope argument is always passed as null.
			return methGetI.invoke(obj, new Object[]{prop, null});
		}

		Object get(Object obj, String key) throws Exception
		{
			return methGetS.invoke(obj, new Object[]{key, null});
		}

		boolean instanceOf(Object obj)
		{
			// Null is never treated as an instance, so the stringify branches fall through to
			// writing null.
			return obj != null && classObject.isInstance(obj);
		}

	}

	private static class CIdScriptableObject extends CScriptableInterface
	{
		CIdScriptableObject() throws Exception
		{
			super("sun.org.mozilla.javascript.internal.IdScriptableObject");
		}

	}

	private static class CNativeObject extends CScriptableInterface
	{
		private Method methGetAllIds;

		CNativeObject() throws Exception
		{
			super("sun.org.mozilla.javascript.internal.NativeObject");
			methGetAllIds = classObject.getMethod("getAllIds");
		}

		Object[] getAllIds(Object obj) throws Exception
		{
			return (Object[]) methGetAllIds.invoke(obj, new Object[]{});
		}

	}

	private static class CNativeArray extends CScriptableInterface
	{
		private Method methGetLength;

		CNativeArray() throws Exception
		{
			super("sun.org.mozilla.javascript.internal.NativeArray");
			methGetLength = classObject.getMethod("getLength");
		}

		long getLength(Object obj) throws Exception
		{
			return (Long) methGetLength.invoke(obj, new Object[]{});
		}

	}

	private static class CNativeJavaArray extends CScriptableInterface
	{
		CNativeJavaArray() throws Exception
		{
			super("sun.org.mozilla.javascript.internal.NativeJavaArray");
		}

	}

	private static class CNativeJavaObject extends CScriptableInterface
	{
		CNativeJavaObject() throws Exception
		{
			super("sun.org.mozilla.javascript.internal.NativeJavaObject");
		}

	}

	private static class CNativeFunction extends CScriptableInterface
	{
		CNativeFunction() throws Exception
		{
			super("sun.org.mozilla.javascript.internal.NativeFunction");
		}

	}

}
