package com.norvarel.qukan.model.json;

/**
 * Whether a phone number is registered. No caller reads its fields.
 */
public class CheckRegisterResponseModel {
}
