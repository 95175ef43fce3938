/*
 * Holds an immutable set of address parts, built through the nested Builder, whose chained setters
 * store each part and return the builder. Calling build() joins the non-null parts, in a fixed
 * order and with no separators, into fullAddress, then copies every builder field into a new
 * Address.
 */
package com.baidu.location;

final public class Address {
	
	final public String country;
	final public String countryCode;
	final public String province;
	final public String city;
	final public String cityCode;
	final public String district;
	final public String street;
	final public String streetNumber;
	final public String fullAddress;
	final public String town;
	final public String poi;
	
	/**
	 * Private, so the Builder is the only way to create an Address; it copies the builder's fields
	 * as they are when build() is called.
	 */
	private Address(Builder builder){
		country = builder.country;
		countryCode = builder.countryCode;
		province = builder.province;
		city = builder.city;
		cityCode = builder.cityCode;
		district = builder.district;
		street = builder.street;
		streetNumber = builder.streetNumber;
		fullAddress = builder.fullAddress;
		town = builder.town;
		poi = builder.poi;
	}
	
	static public class Builder {
		private String country = null;
		private String countryCode = null;
		private String province = null;
		private String city = null;
		private String cityCode = null;
		private String district = null;
		private String street = null;
		private String streetNumber = null;
		private String fullAddress = null;
		private String town = null;
		private String poi = null;
		
		public Builder setCountry(String country){
			this.country = country;
			return this;
		}
		
		/**
		 * Appends country, province, city, district, poi, street and streetNumber in that order,
		 * so poi comes before street.
		 */
		public Address build(){
			StringBuffer addrSB = new StringBuffer();
			if(country != null){
				addrSB.append(country);
			}
			if(province != null){
				addrSB.append(province);
			}
			// City is added only when a province is also set and differs from it. For example,
			// province "Beijing" with city "Beijing" adds "Beijing" once, and a city with no
			// province is never added.
			if ((province != null) && (city != null)
						&& (!province.equals(city))) {
					addrSB.append(city);
			}
			// District is skipped only when it equals the city, so with no city it is always
			// added.
			if ((district != null) && ((city == null)
						|| (!city.equals(district)))) {
					addrSB.append(district);
			}
			if(poi != null){
				addrSB.append(poi);
			}
			if(street != null){
				addrSB.append(street);
			}
			if(streetNumber != null){
				addrSB.append(streetNumber);
			}
			
			// With no parts set, fullAddress is left as it was: null, unless an earlier build() on
			// this builder set it.
			if(addrSB.length() > 0){
				fullAddress = addrSB.toString();
			}
			
			return new Address(this);
		}
		
		public Builder setTown(String town){
			this.town = town;
			return this;
		}
		
		public Builder setCountryCode(String countryCode){
			this.countryCode = countryCode;
			return this;
		}
		
		public Builder setProvince(String province){
			this.province = province;
			return this;
		}
		
		public Builder setCity(String city){
			this.city = city;
			return this;
		}
		
		public Builder setCityCode(String cityCode){
			this.cityCode = cityCode;
			return this;
		}
		
		public Builder setDistrict(String district){
			this.district = district;
			return this;
		}
		
		public Builder setStreet(String street){
			this.street = street;
			return this;
		}
		
		public Builder setStreetNumber(String streetNumber){
			this.streetNumber = streetNumber;
			return this;
		}
		
		public Builder setPoi(String poi){
			this.poi = poi;
			return this;
		}

	}
}
