/*
 * Immutable license record: product name, validity length, issue and expiry instants.
 */
package org.obnelor.license.model

import java.time.Instant

data class LicenseInfo(
  val productName: String,
  val validFor: Long,
  val issuedAt: Instant,
  val expiryDate: Instant
)
