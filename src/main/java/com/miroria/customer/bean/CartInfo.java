/*
 * Models the cart response as nested getter/setter beans. CartInfo carries the status strings and
 * a DataEntity, which holds a version and a list of CartListEntity groups; each group pairs one
 * ProviderEntity with its CartsEntity lines, and each line may hold a PrdListEntity list. No
 * method computes anything, so every value reaches callers exactly as it was set. Nothing is
 * created by default, so walking from the root down needs a null check at each level. Deeper in,
 * the types loosen: PrdListEntity keeps most values as Object.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 购物车详情
 * 
 */
public class CartInfo {

	/**
	 * errCode : 0
	 * errMsg : null
	 * result : success
	 * data : {}
	 */

	private String result;
	/**
	 * Kept as a String, so a check against the sample code 0 has to use equals("0"); a field never
	 * set stays null.
	 */
	private String errCode;
	private String errMsg;

	/**
	 * Null until setData runs, so chaining getData().getCartList() on a response without data
	 * throws NullPointerException.
	 */
	private DataEntity data;

	/**
	 * Returns the raw string with no comparison done here; null if never set.
	 */
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public DataEntity getData() {
		return data;
	}

	/**
	 * Stores the caller's reference, not a copy, so later changes to that DataEntity show through
	 * getData.
	 */
	public void setData(DataEntity data) {
		this.data = data;
	}

	/**
	 * Second level of the tree: a version number plus the groups of cart lines.
	 */
	public static class DataEntity {
		/**
		 * An int, so a version never set reads 0 and can't be told apart from a real 0.
		 */
		private int version;

		/**
		 * Not initialised: null means never set, while an empty list means no groups; callers must
		 * handle both.
		 */
		private List<CartListEntity> cartList;

		public int getVersion() {
			return version;
		}

		public void setVersion(int version) {
			this.version = version;
		}

		public List<CartListEntity> getCartList() {
			return cartList;
		}

		/**
		 * Keeps the given list object itself, so adding or removing entries through the caller's
		 * reference also changes what getCartList returns.
		 */
		public void setCartList(List<CartListEntity> cartList) {
			this.cartList = cartList;
		}

		/**
		 * One provider group: a single ProviderEntity together with the cart lines listed under
		 * it.
		 */
		public static class CartListEntity {

			/**
			 * Null until setProvider runs; each group holds at most one.
			 */
			private ProviderEntity provider;

			/**
			 * Null until setCarts runs; getCarts hands out the stored list itself, so edits made
			 * through it change this group.
			 */
			private List<CartsEntity> carts;

			/**
			 * Null when unset, so reading getProvider().getName() needs a null check.
			 */
			public ProviderEntity getProvider() {
				return provider;
			}

			public void setProvider(ProviderEntity provider) {
				this.provider = provider;
			}

			public List<CartsEntity> getCarts() {
				return carts;
			}

			public void setCarts(List<CartsEntity> carts) {
				this.carts = carts;
			}

			/**
			 * Only an id and a name, both Strings and both null until set.
			 */
			public static class ProviderEntity {
				/**
				 * A String here, while CartsEntity keeps prvId as an int; any code comparing the
				 * two must convert first, for example Integer.parseInt("12") == 12.
				 */
				private String id;
				private String name;

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}
			}

			/**
			 * One cart line: flat product, price, stock and date values, plus an optional nested
			 * list of PrdListEntity beans.
			 */
			public static class CartsEntity {

				/**
				 * Null unless set; nothing here ties its entries to the flat fields below, so both
				 * can hold different values for the same product.
				 */
				private List<PrdListEntity> prdList;
				/**
				 * The line id and prdId are Strings while usrId and prvId are ints, so mixed
				 * comparisons need parsing.
				 */
				private String id;
				private int usrId;
				private String prdId;
				private int prvId;
				/**
				 * Defaults to 0; the setter takes any int, so zero and negative counts pass
				 * through unchecked.
				 */
				private int prdNum;
				private String saleType;
				private String grouponId;
				private String dutyfreeId;
				/**
				 * Held in a long, which goes past the int limit of 2,147,483,647; a value such as
				 * 1,700,000,000,000 fits here but would overflow an int.
				 */
				private long updateTime;
				/**
				 * Prices are binary doubles, so adding them can give values like 0.1 + 0.2 =
				 * 0.30000000000000004, which shows when a total is printed unformatted.
				 */
				private double initPrice;
				private String code;
				private String prdName;
				private String prdNameEnglish;
				private String prvName;
				private String imgUrl;
				private int status;
				private int prdStatus;
				/**
				 * realPrice and groupDiscount are doubles stored as given; neither is derived from
				 * initPrice inside this class.
				 */
				private double realPrice;
				private double groupDiscount;
				/**
				 * Plain int with no tie to prdNum; nothing here stops prdNum from exceeding stock.
				 */
				private int stock;
				/**
				 * startDate and endDate share the long type of updateTime and read 0 when never
				 * set.
				 */
				private long startDate;
				private long endDate;
				/**
				 * Typed Object, so it holds whatever the setter receives; callers must test with
				 * instanceof before casting, and it is null when unset.
				 */
				private Object favId;
				private String grouponName;
				private String dutyfreeName;
				private String specification;
				private int groupPrdNum;
				private String currencySymbol;
				private String currency;
				/**
				 * An int on the cart line but an Object in PrdListEntity, so the same-named value
				 * needs different handling at each level.
				 */
				private int isReagentChem;
				private String structureImg;

				/**
				 * Returns the stored list itself, not a copy; null if setPrdList never ran.
				 */
				public List<PrdListEntity> getPrdList() {
					return prdList;
				}

				public void setPrdList(List<PrdListEntity> prdList) {
					this.prdList = prdList;
				}

				public String getId() {
					return id;
				}

				public void setId(String id) {
					this.id = id;
				}

				public int getUsrId() {
					return usrId;
				}

				public void setUsrId(int usrId) {
					this.usrId = usrId;
				}

				public String getPrdId() {
					return prdId;
				}

				public void setPrdId(String prdId) {
					this.prdId = prdId;
				}

				public int getPrvId() {
					return prvId;
				}

				public void setPrvId(int prvId) {
					this.prvId = prvId;
				}

				public int getPrdNum() {
					return prdNum;
				}

				/**
				 * No range check: 0 or a negative count is stored as given.
				 */
				public void setPrdNum(int prdNum) {
					this.prdNum = prdNum;
				}

				public String getSaleType() {
					return saleType;
				}

				public void setSaleType(String saleType) {
					this.saleType = saleType;
				}

				public String getGrouponId() {
					return grouponId;
				}

				public void setGrouponId(String grouponId) {
					this.grouponId = grouponId;
				}

				public String getDutyfreeId() {
					return dutyfreeId;
				}

				public void setDutyfreeId(String dutyfreeId) {
					this.dutyfreeId = dutyfreeId;
				}

				public long getUpdateTime() {
					return updateTime;
				}

				public void setUpdateTime(long updateTime) {
					this.updateTime = updateTime;
				}

				public double getInitPrice() {
					return initPrice;
				}

				/**
				 * Stores the double unrounded, so a value like 19.999999999999996 stays exactly
				 * that.
				 */
				public void setInitPrice(double initPrice) {
					this.initPrice = initPrice;
				}

				public String getCode() {
					return code;
				}

				public void setCode(String code) {
					this.code = code;
				}

				public String getPrdName() {
					return prdName;
				}

				public void setPrdName(String prdName) {
					this.prdName = prdName;
				}

				public String getPrdNameEnglish() {
					return prdNameEnglish;
				}

				public void setPrdNameEnglish(String prdNameEnglish) {
					this.prdNameEnglish = prdNameEnglish;
				}

				public String getPrvName() {
					return prvName;
				}

				public void setPrvName(String prvName) {
					this.prvName = prvName;
				}

				public String getImgUrl() {
					return imgUrl;
				}

				public void setImgUrl(String imgUrl) {
					this.imgUrl = imgUrl;
				}

				public int getStatus() {
					return status;
				}

				/**
				 * Accepts any int; what each status value means is not defined in this class.
				 */
				public void setStatus(int status) {
					this.status = status;
				}

				public int getPrdStatus() {
					return prdStatus;
				}

				public void setPrdStatus(int prdStatus) {
					this.prdStatus = prdStatus;
				}

				public double getRealPrice() {
					return realPrice;
				}

				public void setRealPrice(double realPrice) {
					this.realPrice = realPrice;
				}

				public double getGroupDiscount() {
					return groupDiscount;
				}

				public void setGroupDiscount(double groupDiscount) {
					this.groupDiscount = groupDiscount;
				}

				public int getStock() {
					return stock;
				}

				/**
				 * Replaces stock without comparing it to prdNum or groupPrdNum.
				 */
				public void setStock(int stock) {
					this.stock = stock;
				}

				public long getStartDate() {
					return startDate;
				}

				public void setStartDate(long startDate) {
					this.startDate = startDate;
				}

				public long getEndDate() {
					return endDate;
				}

				public void setEndDate(long endDate) {
					this.endDate = endDate;
				}

				/**
				 * Returns the raw Object; a cast to the wrong type fails with ClassCastException
				 * at the caller.
				 */
				public Object getFavId() {
					return favId;
				}

				/**
				 * Accepts any object or null, with no type check.
				 */
				public void setFavId(Object favId) {
					this.favId = favId;
				}

				public String getGrouponName() {
					return grouponName;
				}

				public void setGrouponName(String grouponName) {
					this.grouponName = grouponName;
				}

				public String getDutyfreeName() {
					return dutyfreeName;
				}

				public void setDutyfreeName(String dutyfreeName) {
					this.dutyfreeName = dutyfreeName;
				}

				public String getSpecification() {
					return specification;
				}

				public void setSpecification(String specification) {
					this.specification = specification;
				}

				public int getGroupPrdNum() {
					return groupPrdNum;
				}

				public void setGroupPrdNum(int groupPrdNum) {
					this.groupPrdNum = groupPrdNum;
				}

				public String getCurrencySymbol() {
					return currencySymbol;
				}

				public void setCurrencySymbol(String currencySymbol) {
					this.currencySymbol = currencySymbol;
				}

				public String getCurrency() {
					return currency;
				}

				public void setCurrency(String currency) {
					this.currency = currency;
				}

				public int getIsReagentChem() {
					return isReagentChem;
				}

				public void setIsReagentChem(int isReagentChem) {
					this.isReagentChem = isReagentChem;
				}

				public String getStructureImg() {
					return structureImg;
				}

				/**
				 * Stored as a String here, while PrdListEntity keeps structureImg as an Object.
				 */
				public void setStructureImg(String structureImg) {
					this.structureImg = structureImg;
				}

				/**
				 * Nested product record whose fields are mostly Object, with name, code and
				 * specification as Strings and approvalStatus and status as ints.
				 */
				public static class PrdListEntity {

					/**
					 * Object here; if compared with the enclosing line's String prdId, a Number
					 * never equals a String, so convert one side first.
					 */
					private Object id;
					private String name;
					private String code;
					private Object brandId;
					private Object brandName;
					private Object symbol;
					private Object isReagentChem;
					private Object prvId;
					private Object prvName;
					private Object initPrice;
					private Object discountPrice;
					private Object groupPrice;
					private Object dutyfreePrice;
					private String specification;
					private Object openPrice;
					private Object nameEnglish;
					private Object stockPeriod;
					/**
					 * One of only two int fields here; like status it reads 0 when unset, where
					 * the Object fields read null.
					 */
					private int approvalStatus;
					private Object maker;
					private int status;
					private Object molWeight;
					private Object structureImg;
					private Object grouponImgUrl;
					/**
					 * Object here against the int prdNum on the enclosing line, so the value may
					 * be of any type, or null.
					 */
					private Object prdNum;
					private Object canDutyfree;
					private Object grouponId;
					private Object grouponName;
					private Object isAgilent;
					private Object density;
					private Object storeId;
					private Object isHot;
					private Object isReagent;
					private Object casNo;
					private Object casNoOld;
					private Object isDangerous;
					private Object molFormula;
					private Object purity;
					private Object storageInfo;
					private Object categoryId;
					private Object categoryIdAdd;
					private Object detailInfo;
					private Object dutyfreeId;
					private Object createTime;
					private Object creator;
					private Object smiles;
					private Object searchText;
					private Object imgUrl;
					private Object baseDiscount;
					private Object taxRate;
					private Object dutyfreeRate;
					private Object grouponDiscount;
					private Object priPrice;
					private Object prvAddress;
					private Object prvTel;
					private Object prvContact;
					private Object prdDetail;
					private Object prvLogo;

					/**
					 * Returns the Object as stored; a caller needing a number must check its type
					 * first.
					 */
					public Object getId() {
						return id;
					}

					public void setId(Object id) {
						this.id = id;
					}

					public String getName() {
						return name;
					}

					public void setName(String name) {
						this.name = name;
					}

					public String getCode() {
						return code;
					}

					public void setCode(String code) {
						this.code = code;
					}

					public Object getBrandId() {
						return brandId;
					}

					public void setBrandId(Object brandId) {
						this.brandId = brandId;
					}

					public Object getBrandName() {
						return brandName;
					}

					public void setBrandName(Object brandName) {
						this.brandName = brandName;
					}

					public Object getSymbol() {
						return symbol;
					}

					public void setSymbol(Object symbol) {
						this.symbol = symbol;
					}

					/**
					 * Returns an Object, unlike the int getter of the same name on CartsEntity.
					 */
					public Object getIsReagentChem() {
						return isReagentChem;
					}

					public void setIsReagentChem(Object isReagentChem) {
						this.isReagentChem = isReagentChem;
					}

					public Object getPrvId() {
						return prvId;
					}

					public void setPrvId(Object prvId) {
						this.prvId = prvId;
					}

					public Object getPrvName() {
						return prvName;
					}

					public void setPrvName(Object prvName) {
						this.prvName = prvName;
					}

					/**
					 * An Object price: arithmetic needs a conversion first, such as ((Number)
					 * v).doubleValue() for a Number or Double.parseDouble(v.toString()) for a
					 * String like "12.5".
					 */
					public Object getInitPrice() {
						return initPrice;
					}

					public void setInitPrice(Object initPrice) {
						this.initPrice = initPrice;
					}

					public Object getDiscountPrice() {
						return discountPrice;
					}

					public void setDiscountPrice(Object discountPrice) {
						this.discountPrice = discountPrice;
					}

					public Object getGroupPrice() {
						return groupPrice;
					}

					public void setGroupPrice(Object groupPrice) {
						this.groupPrice = groupPrice;
					}

					public Object getDutyfreePrice() {
						return dutyfreePrice;
					}

					public void setDutyfreePrice(Object dutyfreePrice) {
						this.dutyfreePrice = dutyfreePrice;
					}

					public String getSpecification() {
						return specification;
					}

					public void setSpecification(String specification) {
						this.specification = specification;
					}

					public Object getOpenPrice() {
						return openPrice;
					}

					public void setOpenPrice(Object openPrice) {
						this.openPrice = openPrice;
					}

					public Object getNameEnglish() {
						return nameEnglish;
					}

					public void setNameEnglish(Object nameEnglish) {
						this.nameEnglish = nameEnglish;
					}

					public Object getStockPeriod() {
						return stockPeriod;
					}

					public void setStockPeriod(Object stockPeriod) {
						this.stockPeriod = stockPeriod;
					}

					/**
					 * Returns 0 when never set, the same as an explicit 0.
					 */
					public int getApprovalStatus() {
						return approvalStatus;
					}

					public void setApprovalStatus(int approvalStatus) {
						this.approvalStatus = approvalStatus;
					}

					public Object getMaker() {
						return maker;
					}

					public void setMaker(Object maker) {
						this.maker = maker;
					}

					/**
					 * Same rule as getApprovalStatus: 0 means either unset or a real 0.
					 */
					public int getStatus() {
						return status;
					}

					public void setStatus(int status) {
						this.status = status;
					}

					public Object getMolWeight() {
						return molWeight;
					}

					public void setMolWeight(Object molWeight) {
						this.molWeight = molWeight;
					}

					public Object getStructureImg() {
						return structureImg;
					}

					public void setStructureImg(Object structureImg) {
						this.structureImg = structureImg;
					}

					public Object getGrouponImgUrl() {
						return grouponImgUrl;
					}

					public void setGrouponImgUrl(Object grouponImgUrl) {
						this.grouponImgUrl = grouponImgUrl;
					}

					public Object getPrdNum() {
						return prdNum;
					}

					public void setPrdNum(Object prdNum) {
						this.prdNum = prdNum;
					}

					public Object getCanDutyfree() {
						return canDutyfree;
					}

					public void setCanDutyfree(Object canDutyfree) {
						this.canDutyfree = canDutyfree;
					}

					public Object getGrouponId() {
						return grouponId;
					}

					public void setGrouponId(Object grouponId) {
						this.grouponId = grouponId;
					}

					public Object getGrouponName() {
						return grouponName;
					}

					public void setGrouponName(Object grouponName) {
						this.grouponName = grouponName;
					}

					public Object getIsAgilent() {
						return isAgilent;
					}

					public void setIsAgilent(Object isAgilent) {
						this.isAgilent = isAgilent;
					}

					public Object getDensity() {
						return density;
					}

					public void setDensity(Object density) {
						this.density = density;
					}

					public Object getStoreId() {
						return storeId;
					}

					public void setStoreId(Object storeId) {
						this.storeId = storeId;
					}

					public Object getIsHot() {
						return isHot;
					}

					public void setIsHot(Object isHot) {
						this.isHot = isHot;
					}

					public Object getIsReagent() {
						return isReagent;
					}

					public void setIsReagent(Object isReagent) {
						this.isReagent = isReagent;
					}

					public Object getCasNo() {
						return casNo;
					}

					public void setCasNo(Object casNo) {
						this.casNo = casNo;
					}

					public Object getCasNoOld() {
						return casNoOld;
					}

					public void setCasNoOld(Object casNoOld) {
						this.casNoOld = casNoOld;
					}

					public Object getIsDangerous() {
						return isDangerous;
					}

					public void setIsDangerous(Object isDangerous) {
						this.isDangerous = isDangerous;
					}

					public Object getMolFormula() {
						return molFormula;
					}

					public void setMolFormula(Object molFormula) {
						this.molFormula = molFormula;
					}

					public Object getPurity() {
						return purity;
					}

					public void setPurity(Object purity) {
						this.purity = purity;
					}

					public Object getStorageInfo() {
						return storageInfo;
					}

					public void setStorageInfo(Object storageInfo) {
						this.storageInfo = storageInfo;
					}

					public Object getCategoryId() {
						return categoryId;
					}

					public void setCategoryId(Object categoryId) {
						this.categoryId = categoryId;
					}

					public Object getCategoryIdAdd() {
						return categoryIdAdd;
					}

					public void setCategoryIdAdd(Object categoryIdAdd) {
						this.categoryIdAdd = categoryIdAdd;
					}

					public Object getDetailInfo() {
						return detailInfo;
					}

					public void setDetailInfo(Object detailInfo) {
						this.detailInfo = detailInfo;
					}

					public Object getDutyfreeId() {
						return dutyfreeId;
					}

					public void setDutyfreeId(Object dutyfreeId) {
						this.dutyfreeId = dutyfreeId;
					}

					public Object getCreateTime() {
						return createTime;
					}

					public void setCreateTime(Object createTime) {
						this.createTime = createTime;
					}

					public Object getCreator() {
						return creator;
					}

					public void setCreator(Object creator) {
						this.creator = creator;
					}

					public Object getSmiles() {
						return smiles;
					}

					public void setSmiles(Object smiles) {
						this.smiles = smiles;
					}

					public Object getSearchText() {
						return searchText;
					}

					public void setSearchText(Object searchText) {
						this.searchText = searchText;
					}

					public Object getImgUrl() {
						return imgUrl;
					}

					public void setImgUrl(Object imgUrl) {
						this.imgUrl = imgUrl;
					}

					public Object getBaseDiscount() {
						return baseDiscount;
					}

					public void setBaseDiscount(Object baseDiscount) {
						this.baseDiscount = baseDiscount;
					}

					public Object getTaxRate() {
						return taxRate;
					}

					public void setTaxRate(Object taxRate) {
						this.taxRate = taxRate;
					}

					/**
					 * An Object rate; the same conversion rule as the price getters applies.
					 */
					public Object getDutyfreeRate() {
						return dutyfreeRate;
					}

					public void setDutyfreeRate(Object dutyfreeRate) {
						this.dutyfreeRate = dutyfreeRate;
					}

					public Object getGrouponDiscount() {
						return grouponDiscount;
					}

					public void setGrouponDiscount(Object grouponDiscount) {
						this.grouponDiscount = grouponDiscount;
					}

					public Object getPriPrice() {
						return priPrice;
					}

					public void setPriPrice(Object priPrice) {
						this.priPrice = priPrice;
					}

					/**
					 * Returned as stored; none of these Object values are formatted or validated
					 * here.
					 */
					public Object getPrvAddress() {
						return prvAddress;
					}

					public void setPrvAddress(Object prvAddress) {
						this.prvAddress = prvAddress;
					}

					public Object getPrvTel() {
						return prvTel;
					}

					public void setPrvTel(Object prvTel) {
						this.prvTel = prvTel;
					}

					public Object getPrvContact() {
						return prvContact;
					}

					public void setPrvContact(Object prvContact) {
						this.prvContact = prvContact;
					}

					public Object getPrdDetail() {
						return prdDetail;
					}

					public void setPrdDetail(Object prdDetail) {
						this.prdDetail = prdDetail;
					}

					public Object getPrvLogo() {
						return prvLogo;
					}

					/**
					 * Like every setter in this class, it stores the reference as given, with no
					 * copying or checking.
					 */
					public void setPrvLogo(Object prvLogo) {
						this.prvLogo = prvLogo;
					}
				}
			}
		}
	}
}
