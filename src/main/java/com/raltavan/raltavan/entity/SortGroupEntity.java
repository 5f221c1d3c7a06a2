/*
 * Wraps an entity together with two letter keys used to group and sort it.
 */
package com.raltavan.raltavan.entity;

public class SortGroupEntity<T> {
	private String sortLetters;
	private String longLetters;
	private T entity;
	
	public SortGroupEntity(T entity,String sortLetters,String longLetters){
	    this.entity=entity;
		// Null or empty keys become a single space, so both getters return non-empty values after
		// construction. For example, passing "" stores " ". setSortLetters has no such check.
		this.sortLetters = sortLetters==null?" ":(sortLetters.equals("")?" ":sortLetters);
		this.longLetters = longLetters==null?" ":(longLetters.equals("")?" ":longLetters);
	}

	public String getSortLetters ()
	{
		return sortLetters;
	}

	public String getLongLetters ()
	{
		return longLetters;
	}

	public void setSortLetters ( String sortLetters )
	{
		this.sortLetters = sortLetters;
	}

	public T getEntity() {
		return entity;
	}

	public void setEntity(T entity) {
		this.entity = entity;
	}

}
