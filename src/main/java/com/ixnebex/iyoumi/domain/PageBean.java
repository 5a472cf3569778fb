/*
 * Paging state: the current page number and total page count go through accessors, while pageSize
 * is a public nullable Integer read and written directly.
 */
package com.ixnebex.iyoumi.domain;

/**
 * 分页信息
 */
public class PageBean {
	public Integer pageSize;
	private int pageNumber;
	private int totalPages;

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getTotalPages() {
		return totalPages;
	}

	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
}
