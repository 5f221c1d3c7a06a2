package com.raltavan.raltavan.entity.stock;

/**
 * 品牌
 */

public class AllBrandsEntity {
}
