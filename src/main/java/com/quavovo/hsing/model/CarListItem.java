/*
 * Serializable response for a user's car frame products: a count and a list of ProductsBean
 * entries. Each entry has a name, info, front image url and remaining days and hours. lefthour is
 * a boxed Integer and can be null when absent, while leftday is a primitive that defaults to 0.
 */
package com.quavovo.hsing.model;

import java.io.Serializable;
import java.util.List;

public class CarListItem implements Serializable {

	private int count;
	private List<ProductsBean> products;

	public int getCount() {
		return count;
	}

	public List<ProductsBean> getProducts() {
		return products;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setProducts(List<ProductsBean> products) {
		this.products = products;
	}

	public static class ProductsBean implements Serializable {

		private String info;
		private String name;
		private String url_front;
		private int leftday;
		/**
		 * Boxed, unlike leftday, so callers that unbox it must handle null.
		 */
		private Integer lefthour;

		public String getInfo() {
			return info;
		}

		public int getLeftday() {
			return leftday;
		}

		public Integer getLefthour() {
			return lefthour;
		}

		public String getName() {
			return name;
		}

		public String getUrl_front() {
			return url_front;
		}

		public void setInfo(String info) {
			this.info = info;
		}

		public void setLeftday(int leftday) {
			this.leftday = leftday;
		}

		public void setLefthour(Integer lefthour) {
			this.lefthour = lefthour;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setUrl_front(String url_front) {
			this.url_front = url_front;
		}
	}
}
