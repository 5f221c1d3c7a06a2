/*
 * Bundles the parameters for a product load: product type, brand code, protCode, the selected
 * brand entry and a Properties set. Its only constructor takes all five, so every instance starts
 * with values from the caller, and each can be replaced through its setter.
 */
package com.raltavan.raltavan.event;

import com.raltavan.raltavan.entity.stock.BrandListEntity;
import com.raltavan.raltavan.entity.stock.Properties;

public class LoadProductEvent {
    /**
     * The constructor always overwrites this new instance with its argument, so a null argument
     * leaves properties null.
     */
    private Properties properties = new Properties();
    private String productType;
    private String brandCode;
    private String protCode;
    private BrandListEntity.ResultListBean brand;


    public LoadProductEvent(String mProductType, String mBrandCode, String mProtCode, BrandListEntity.ResultListBean mBrand, Properties mProperties) {
        productType = mProductType;
        brandCode = mBrandCode;
        protCode = mProtCode;
        brand = mBrand;
        properties = mProperties;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getBrandCode() {
        return brandCode;
    }

    public void setBrandCode(String brandCode) {
        this.brandCode = brandCode;
    }

    public String getProtCode() {
        return protCode;
    }

    public void setProtCode(String protCode) {
        this.protCode = protCode;
    }

    public BrandListEntity.ResultListBean getBrand() {
        return brand;
    }

    public void setBrand(BrandListEntity.ResultListBean brand) {
        this.brand = brand;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        this.properties = properties;
    }
}
