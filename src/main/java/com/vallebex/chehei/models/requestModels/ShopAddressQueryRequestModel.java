package com.vallebex.chehei.models.requestModels;

/**
 * The delivery addresses of the user; only the common fields.
 */
public class ShopAddressQueryRequestModel extends CommonRequestModel {
}
