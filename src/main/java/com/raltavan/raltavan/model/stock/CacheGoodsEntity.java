/*
 * Snapshot of one brand's paging state: the goods loaded so far, their total money, the current
 * page and the loadMore flag. The four-argument constructor fills all of them at once. The
 * no-argument one leaves the list and total null, the page 0 and loadMore false, to be filled
 * through the setters. The list is stored by reference as given.
 */
package com.raltavan.raltavan.model.stock;

import com.raltavan.raltavan.entity.stock.ProductSku;
import java.math.BigDecimal;
import java.util.List;

/**
 * The goods already loaded for one brand, kept while the user switches brands.
 */
public class CacheGoodsEntity {
	public CacheGoodsEntity() {
	}

	public CacheGoodsEntity(BigDecimal totalMoney, List<ProductSku> goodsList, int curPage, boolean loadMore) {
		this.totalMoney = totalMoney;
		this.goodsList = goodsList;
		this.curPage = curPage;
		this.loadMore = loadMore;
	}

	private BigDecimal totalMoney;
	private List<ProductSku> goodsList;
	private int curPage;
	private boolean loadMore;

	public BigDecimal getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(BigDecimal totalMoney) {
		this.totalMoney = totalMoney;
	}

	public List<ProductSku> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<ProductSku> goodsList) {
		this.goodsList = goodsList;
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}

	public boolean isLoadMore() {
		return loadMore;
	}

	public void setLoadMore(boolean loadMore) {
		this.loadMore = loadMore;
	}
}
