/*
 * Carries the result of parsing one license. ParseLicenseUtil.getLicenseModel fills it through the
 * builder: a rejected license gets only valid and validationError, while an accepted one gets
 * every field from the license's signed features.
 */
package org.obnelor.license.model;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OpenLegacyLicense {
	/**
	 * False together with a validationError for a rejected license, in which case every other
	 * field except possibly licenseText stays null.
	 */
	private Boolean valid;

	private String validationError;

	private String licenseText;

	private String version;

	private Boolean enabled;

	private Integer sessions;

	private Integer sessionsPool;

	private Integer entitiesCount;

	private String servers;

	private String hosts;

	private Integer daysToExpiration;

	private Date expires;

	@Deprecated
	private String edition;

	private String connectors;

	private Integer serverUnits;

	private List<String> activationServices;

	private String activationAccessKey;

	private Integer apis;

	private Integer microservicesNumber;

	private Integer microservicesInstancesNumber;
}
