/*
 * Raised when the license key is empty or contains only whitespace.
 */
package org.obnelor.license.exception

data class MissingLicenseException(
	override val message: String = "license key property is missing! please check your configuration"
) : LicenseException(message)
