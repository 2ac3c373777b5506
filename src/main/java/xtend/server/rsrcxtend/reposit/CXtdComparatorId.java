/*
 * Orders repository XML objects by their identifiers' natural ordering. If either side is null,
 * the two objects compare as equal instead of throwing.
 */
package xtend.server.rsrcxtend.reposit;

import java.util.Comparator;

class CXtdComparatorId<ClassObject extends CXtdRepositObjectXml> implements Comparator<ClassObject> {
	CXtdComparatorId() {
	}

	@Override
	public boolean equals(final Object aObj) {
		return false;
	}

	@Override
	public int compare(final ClassObject aFirst, final ClassObject aSecond) {
		return aFirst == null || aSecond == null ? 0 : aFirst.xtdIdGet().compareTo(aSecond.xtdIdGet());
	}
}
