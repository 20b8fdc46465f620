package com.vallebex.chehei.models.requestModels;

/**
 * The journey score explanation; only the common fields.
 */
public class JourneyExplainRequestModel extends CommonRequestModel {
}
