/*
 * Two-level area tree for pickers. Provinces carry only a name and their cities, and the id of the
 * chosen city is what gets sent onward.
 */
package com.miroria.customer.bean;

import java.util.List;

/**
 * 地区: provinces, each with its cities.
 */
public class AreaInfo extends BaseCallResult<AreaInfo.DataBean> {

	public static class DataBean {

		private List<ProvinceBean> provinceList;

		public List<ProvinceBean> getProvinceList() {
			return provinceList;
		}

		public static class ProvinceBean {

			private String name;

			/**
			 * A province is picked by its name alone, since ids exist only at city level.
			 */
			private List<CityBean> cityList;

			public String getName() {
				return name;
			}

			public List<CityBean> getCityList() {
				return cityList;
			}
		}

		/**
		 * The city id is the areaId sent with addresses and registrations.
		 */
		public static class CityBean {

			private String id;

			private String name;

			public String getId() {
				return id;
			}

			public String getName() {
				return name;
			}
		}
	}
}
