package com.vallebex.chehei.models.requestModels;

/**
 * Logout; only the common fields.
 */
public class LogoutRequestModel extends CommonRequestModel {
}
