/*
 * Sealed, unchecked base class that the license exception classes below all extend.
 */
package org.obnelor.license.exception

sealed class LicenseException(override val message: String) : RuntimeException(message)
