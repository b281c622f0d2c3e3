/*
 * Raised for an expired license, with the expiry instant text embedded in its message.
 */
package org.obnelor.license.exception

data class LicenseExpiredException(val expireDate: String) :
	LicenseException("license expired at $expireDate, please contact OpenLegacy Support at support@vendor.example")
