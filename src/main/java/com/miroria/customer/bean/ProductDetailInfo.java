/*
 * Holds one product's detail response: interface version, product data, optional group-buy and
 * duty-free info, the provider, and paging values. ProductInfo carries descriptive, pricing and
 * favourite data along with an image list of ImageModel entries. Prices and most flags are
 * strings, while status and favorite are ints, so comparisons must match each field's type.
 */
package com.miroria.customer.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailInfo {

	/**
	 * 接口版本
	 */
	public String version;

	/**
	 * 商品信息
	 */
	public ProductInfo product;
	/**
	 * 团购信息
	 */
	public Groupon groupon;
	/**
	 * 免税信息
	 */
	public DutyFree dutyfree;
	/**
	 * 供应商信息
	 */
	public ProductProvider provider;

	/**
	 * Each image has a full URL, a thumbnail URL and the owning product id; isMain is kept as
	 * text.
	 */
	public static class ImageModel {
		public String imgUrl;
		public String imgThumbnails;
		public String prdId;
		public String isMain;
	}

	/**
	 * 商品信息
	 */
	public static class ProductInfo {

		/**
		 * 商品存储要求
		 */
		public String storageInfo;
		/**
		 * CAS号
		 */
		public String casNo;
		/**
		 * 保质期
		 */
		public String stockPeriod;
		/**
		 * 是否化学试剂 1是 0否
		 */
		public String isReagent;
		/**
		 * 生产商
		 */
		public String maker;
		/**
		 * 商品id
		 */
		public String id;
		/**
		 * 分子量
		 */
		public String molWeight;
		/**
		 * 编码
		 */
		public String code;
		/**
		 * <pre>
		 * 例1g*10盒
		 * </pre>
		 */
		public String specification;
		/**
		 * 产品中文名称
		 */
		public String name;
		/**
		 * 0：下架，1：上架
		 */
		public int status;
		/**
		 * 分子式
		 */
		public String molFormula;
		/**
		 * 产品英文名称
		 */
		public String nameEnglish;
		/**
		 * 价格
		 */
		public String initPrice;
		/**
		 * 密度
		 */
		public String density;
		/**
		 * 纯度
		 */
		public String purity;
		/**
		 * 结构式图片
		 */
		public String structureImg;
		/**
		 * A single image URL, held apart from the entries in imageList.
		 */
		public String imgUrl;
		/**
		 * 详细描述
		 */
		public String detailInfo;
		/**
		 * 货币符号
		 */
		public String symbol;
		/**
		 * 是否为危险品：1:危险品，0:非危险品    
		 */
		public String isDangerous;

		/** 0:没有收藏 */
		public int favorite;
		/** 商品品牌ID */
		public String brandId;
		/** 团购价 */
		public String groupPrice;
		/** 商品品牌名称 */
		public String brandName;
		/** 是否为化学试剂 1：是 0：否 */
		public String isReagentChem;
		/** 免税商品价格 */
		public String dutyfreePrice;
		/** 折扣 */
		public String discountPrice;
		/** 开户定制价 */
		public String openPrice;
		/** favoriteId等于0为没有收藏 */
		public String favoriteId;

		/** imageList 图片列表 */
		public List<ImageModel> imageList = new ArrayList<ImageModel>();
	}

	/**
	 * Provider contact details, all kept as text.
	 */
	public static class ProductProvider {

		public String name;

		public String contact;

		public String id;

		public String telephone;

		public String email;
	}

	/**
	 * Every group-buy value, dates and stock included, is a string, so comparisons need parsing
	 * first.
	 */
	public static class Groupon {

		public String startDate;
		public String showPrice;
		public String groupOnPrice;
		public String discount;
		public String soldCount;
		public String remark;
		public String imgUrl;
		public String initPrice;
		public String endDate;
		public String name;
		public String stock;
		public String id;
	}

	/**
	 * Only the id is carried for duty-free info.
	 */
	public static class DutyFree {
		/**
		 * 免税ID
		 */
		public String id;
	}

	/** 分页页面状态，0表示不进行分页 */
	public int pageNum;
	/**
	 * 当有分页数据返回的时候 返回分页的size大小便于分页使用
	 */
	public int pageSize;

	/**
	 * An int like the paging fields above; it reads 0 when never set.
	 */
	public int totalNum;
}
