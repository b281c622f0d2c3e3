/*
 * Turns raw license content into an OpenLegacyLicense. getLicenseModel(String) cleans the text
 * with cleanLicenseText and verifies it through LicenseValidator using the shared key and product
 * ID. It then hands the resulting License to getLicenseModel(License), which checks the validation
 * status and reads each custom signed feature through the getter helpers. Most helpers go through
 * getLicenseProperty or getIntLicenseProperty, so a null license, null license text or missing
 * feature yields null rather than an exception.
 */
package org.obnelor.license.utils;

import com.license4j.License;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.obnelor.license.LicenseConstants;
import org.obnelor.license.model.OpenLegacyLicense;

public class ParseLicenseUtil {
	private static final String PUBLIC_KEY = LicenseConstants.PUBLIC_KEY;
	private static final String PRODUCT_ID = LicenseConstants.PRODUCT_ID;
	/**
	 * These four nulls fill the edition, product version, current date and release date arguments
	 * of every validate call.
	 */
	private static final String PRODUCT_EDITION = null;
	private static final String CURRENT_PRODUCT_VERSION = null;
	private static final Date CURRENT_DATE = null;
	private static final Date CURRENT_PRODUCT_RELEASE_DATE = null;

	/**
	 * Returns null when the license, the key or the license text is null, so callers only need to
	 * null-check the result.
	 */
	public static String getLicenseProperty(License license, String propertyKey) {
		return (license != null && propertyKey != null && license.getLicenseText() != null)
				? license.getLicenseText().getCustomSignedFeature(propertyKey)
				: null;
	}

	/**
	 * Text that is not numeric gives null instead of throwing: "25" becomes 25, "abc" becomes
	 * null, and a missing feature stays null.
	 */
	public static Integer getIntLicenseProperty(License license, String propertyKey) {
		String property = getLicenseProperty(license, propertyKey);

		return Optional.ofNullable(property)
				.filter(NumberUtils::isCreatable)
				.map(Integer::valueOf)
				.orElse(null);
	}

	public static License getLicenseFromContent(String licenseContent) {
		// Cleaning first means content pasted with spaces, line breaks or literal backslash-n
		// sequences reaches the validator as one unbroken string.
		licenseContent = cleanLicenseText(licenseContent);

		return LicenseValidator.validate(licenseContent, PUBLIC_KEY, PRODUCT_ID, PRODUCT_EDITION, CURRENT_PRODUCT_VERSION,
				CURRENT_DATE, CURRENT_PRODUCT_RELEASE_DATE);
	}

	public static OpenLegacyLicense getLicenseModel(String licenseContent) {
		OpenLegacyLicense licenseModel = getLicenseModel(getLicenseFromContent(licenseContent));

		// A rejected license comes back with no licenseText, so the raw input is stored here
		// instead; a valid one already holds the cleaned text.
		if (StringUtils.isBlank(licenseModel.getLicenseText())) {
			licenseModel.setLicenseText(licenseContent);
		}

		return licenseModel;
	}

	public static OpenLegacyLicense getLicenseModel(License license) {
		if (license == null) {
			return OpenLegacyLicense.builder()
					.valid(false)
					.validationError("License is null")
					.build();
		}

		// Any status other than LICENSE_VALID is reported by name in validationError, and no
		// feature is read.
		if (license.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
			return OpenLegacyLicense.builder()
					.valid(false)
					.validationError(license.getValidationStatus().toString())
					.build();
		}

		// The stored text is the cleaned license string, and every feature absent from the license
		// becomes null except edition, which falls back to a default.
		return OpenLegacyLicense.builder()
				.valid(true)
				.licenseText(cleanLicenseText(license.getLicenseString()))
				.version(getLicenseVersion(license))
				.enabled(getEnabled(license))
				.sessions(getSessionsCount(license))
				.sessionsPool(getSessionsPoolCount(license))
				.entitiesCount(getEntitiesCount(license))
				.servers(getServers(license))
				.hosts(getHosts(license))
				.daysToExpiration(getDaysToExpiration(license))
				.expires(getExpiresDate(license))
				.edition(getEdition(license))
				.connectors(getConnectors(license))
				.serverUnits(getServerUnits(license))
				.activationServices(getActivationServices(license))
				.activationAccessKey(getActivationAccessKey(license))
				.apis(getApisCount(license))
				.microservicesNumber(getMicroservicesNumber(license))
				.microservicesInstancesNumber(getMicroservicesInstancesNumber(license))
				.build();
	}

	/**
	 * Blank input, including null, is returned unchanged. Otherwise real whitespace is removed
	 * first, then the two-character sequences backslash-n and backslash-r. For example, the text
	 * "ab c" followed by a backslash, an n and "d" becomes "abcd".
	 */
	public static String cleanLicenseText(String licenseContent) {
		if (StringUtils.isNotBlank(licenseContent)) {
			if (StringUtils.containsWhitespace(licenseContent)) {
				licenseContent = StringUtils.deleteWhitespace(licenseContent);
			}

			if (StringUtils.contains(licenseContent, "\\n")) {
				licenseContent = StringUtils.remove(licenseContent, "\\n");
			}

			if (StringUtils.contains(licenseContent, "\\r")) {
				licenseContent = StringUtils.remove(licenseContent, "\\r");
			}

			licenseContent = licenseContent.replace("\n", "").replace("\r", "");
		}

		return licenseContent;
	}

	/**
	 * A missing feature gives null; otherwise "true" in any letter case gives true and any other
	 * text gives false.
	 */
	public static Boolean getEnabled(License license) {
		String property = getLicenseProperty(license, LicenseConstants.ENABLED_FEATURE_PROPERTY);

		return property != null ? Boolean.valueOf(property) : null;
	}

	public static Integer getSessionsCount(License license) {
		return getIntLicenseProperty(license, LicenseConstants.SESSIONS_FEATURE_PROPERTY);
	}

	public static Integer getSessionsPoolCount(License license) {
		return getIntLicenseProperty(license, LicenseConstants.SESSIONS_POOL_PROPERTY);
	}

	public static Integer getEntitiesCount(License license) {
		return getIntLicenseProperty(license, LicenseConstants.ENTITIES_COUNT_PROPERTY);
	}

	public static Integer getServerUnits(License license) {
		return getIntLicenseProperty(license, LicenseConstants.SERVER_UNITS_PROPERTY);
	}

	public static String getServers(License license) {
		return getLicenseProperty(license, LicenseConstants.SERVERS_PROPERTY);
	}

	public static String getHosts(License license) {
		return getLicenseProperty(license, LicenseConstants.HOSTS_PROPERTY);
	}

	public static String getConnectors(License license) {
		return getLicenseProperty(license, LicenseConstants.CONNECTORS_PROPERTY);
	}

	public static Integer getDaysToExpiration(License license) {
		return getIntLicenseProperty(license, LicenseConstants.DAYS_TO_EXPIRATION_PROPERTY);
	}

	public static Date getExpiresDate(License license) {
		// The custom expires feature, read as yyyy-MM-dd, takes priority. The license's built-in
		// expire date is used only when that feature is missing or cannot be parsed.
		Date expiresDate = getExpiresDateFromCustomFeatures(license);

		if (expiresDate == null) {
			expiresDate = getExpiresDateFromLicense(license);
		}

		return expiresDate;
	}

	public static Date getExpiresDateFromLicense(License license) {
		Date licenseExpireDate = null;

		if (license != null && license.getLicenseText() != null) {
			licenseExpireDate = license.getLicenseText().getLicenseExpireDate();
		}

		return licenseExpireDate;
	}

	public static Date getExpiresDateFromCustomFeatures(License license) {
		Date propertyExpiresDate = null;

		try {
			String expireDate = getLicenseProperty(license, LicenseConstants.EXPIRES_PROPERTY);
			propertyExpiresDate = new SimpleDateFormat("yyyy-MM-dd").parse(expireDate);
		} catch (Exception e) { /* missing or unparsable date leaves null */ }

		return propertyExpiresDate;
	}

	@Deprecated
	public static String getEdition(License license) {
		// A blank or absent feature is reported as the default edition name below.
		String edition = license.getLicenseText().getCustomSignedFeature(LicenseConstants.EDITION_PROPERTY);

		if (StringUtils.isBlank(edition)) {
			edition = "z-edition";
		}

		return edition;
	}

	public static List<String> getActivationServices(License license) {
		String activationServices = getLicenseProperty(license, LicenseConstants.ACTIVATION_SERVICES_PROPERTY);

		// Splits on commas without trimming: "a,b" gives [a, b], "a, b" keeps the leading space in
		// " b", and an empty value gives one empty entry. The result is a new ArrayList, so
		// callers may modify it.
		return activationServices != null ? new ArrayList<>(Arrays.asList(activationServices.split(","))) : null;
	}

	public static String getActivationAccessKey(License license) {
		return getLicenseProperty(license, LicenseConstants.ACTIVATION_ACCESS_KEY_PROPERTY);
	}

	public static Integer getApisCount(License license) {
		return getIntLicenseProperty(license, LicenseConstants.APIS);
	}

	public static Integer getMicroservicesNumber(License license) {
		return getIntLicenseProperty(license, LicenseConstants.MICROSERVICES_NUMBER_PROPERTY);
	}

	public static Integer getMicroservicesInstancesNumber(License license) {
		return getIntLicenseProperty(license, LicenseConstants.MICROSERVICES_INSTANCES_NUMBER_PROPERTY);
	}

	public static String getLicenseVersion(License license) {
		// Uses the same null guard as getLicenseProperty, but reads the licensed product version
		// rather than a custom feature.
		return (license != null && license.getLicenseText() != null) ? license.getLicenseText().getLicenseValidProductVersion()
				: null;
	}

}
