/*
 * Forward-only cursor over script data records, with a size and a JSON form of the whole set.
 */
package xtend.session.htmbuild.script;

public interface IXtdJsDataIterator<ClassData extends IXtdJsData> {

	public int size();

	public boolean hasNext();

	public ClassData next();

	public String toJSON();

}
