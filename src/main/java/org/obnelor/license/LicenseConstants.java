/*
 * Holds the shared license constants. PUBLIC_KEY and PRODUCT_ID are the verification inputs that
 * ParseLicenseUtil passes to LicenseValidator.validate. The other strings are the keys looked up
 * among a license's custom signed features, and each one feeds one field of OpenLegacyLicense.
 */
package org.obnelor.license;

public interface LicenseConstants {
	/**
	 * Passed unchanged as the public key argument of every validation call, so changing it changes
	 * which license content passes validation.
	 */
	String PUBLIC_KEY = "30819f300d06092a864886f70d010101050003818d003081893032301006072a8648ce3d02002EC311215"
			+ "SHA512withECDSA106052b81040006031e000410b6000177ba1258ab8b7e5a5ee022062d30c736b6da8942094745edG02818100b918fbec30f957"
			+ "644bdfb8c914b7745ae5600e6011ec316cd7f8faead143aa68d5f9555615a39f6c0947fd1c738a4cdd2013172af8ab98f8c4c4a57589b2751ccde136"
			+ "cced5d0201f346db16e1fce191a7c957def585fea363a46bc70dc46cfa03RSA4102413SHA512withRSA4fcb24fb6ec9b795eb06aa70afc30928dd9f"
			+ "0be88079f91f7ec88a212dd665250203010001";
	//To check this constant: 
	//org.obnelor.license.utils.ParseLicenseUtil
	String PRODUCT_ID = "openlegacy";

	String DAYS_TO_EXPIRATION_PROPERTY = "daysToExpiration";
	String EDITION_PROPERTY = "edition";
	String SERVERS_PROPERTY = "servers";
	String HOSTS_PROPERTY = "hosts";
	String CONNECTORS_PROPERTY = "connectors";
	String SERVER_UNITS_PROPERTY = "SUs";
	
	String APIS = "apis";
	
	String ACTIVATION_ACCESS_KEY_PROPERTY = "activation-access-key";
	/**
	 * The value is a comma-separated list, which is split into the activationServices list.
	 */
	String ACTIVATION_SERVICES_PROPERTY = "activation-services";
	
	String ENABLED_FEATURE_PROPERTY = "enabled";
	String SESSIONS_FEATURE_PROPERTY = "sessions";
	String SESSIONS_POOL_PROPERTY = "SessionsPool";
	String ENTITIES_COUNT_PROPERTY = "entitiesCount";
	/**
	 * Read as a yyyy-MM-dd date, and preferred over the license's own expire date.
	 */
	String EXPIRES_PROPERTY = "expires";
	
	String MICROSERVICES_NUMBER_PROPERTY = "microservices-number";
	String MICROSERVICES_INSTANCES_NUMBER_PROPERTY = "microservices-instances-number";
}
