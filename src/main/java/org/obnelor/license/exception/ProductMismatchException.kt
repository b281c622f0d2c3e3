/*
 * Raised when the payload's product claim names a different product.
 */
package org.obnelor.license.exception

data class ProductMismatchException(val productName: String) :
	LicenseException("license for $productName can't be used for OpenLegacy's Api Caller")
