/*
 * Raised when the RSA signature does not verify against the embedded key.
 */
package org.obnelor.license.exception

data class LicenseSignatureInvalidException(override val message: String = "license signature invalid") :
	LicenseException(message)
