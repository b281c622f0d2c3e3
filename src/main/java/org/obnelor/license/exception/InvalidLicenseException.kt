/*
 * Raised when the license has the wrong structure or its payload claims are missing or malformed.
 */
package org.obnelor.license.exception

data class InvalidLicenseException(override val message: String) : LicenseException(message)
