/*
 * Checks ParseLicenseUtil on input nobody signed. Made-up text and a null License both give an
 * invalid model carrying an error string. cleanLicenseText strips whitespace and escaped breaks.
 * Each feature reader returns null when the license is null or was built from such text.
 */
package org.obnelor.license.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.license4j.License;

import org.junit.jupiter.api.Test;
import org.obnelor.license.LicenseConstants;
import org.obnelor.license.model.OpenLegacyLicense;

class ParseLicenseUtilTest {
	private static final String MADE_UP_TEXT = "a made-up\nlicense text \r\n that nobody signed";

	@Test
	void madeUpTextIsInvalidAndKeptAsGiven() {
		OpenLegacyLicense model = ParseLicenseUtil.getLicenseModel(MADE_UP_TEXT);

		assertFalse(model.getValid());
		assertEquals("LICENSE_INVALID", model.getValidationError());
		// The stored text still holds its line breaks, so the model keeps the input as given
		// rather than the cleaned form.
		assertEquals(MADE_UP_TEXT, model.getLicenseText());
	}

	@Test
	void nullLicenseIsInvalid() {
		OpenLegacyLicense model = ParseLicenseUtil.getLicenseModel((License) null);

		assertFalse(model.getValid());
		assertEquals("License is null", model.getValidationError());
	}

	@Test
	void cleanLicenseTextRemovesWhitespaceAndEscapedLineBreaks() {
		// Real tabs, newlines and CRLF are removed, and so are the two-character escapes
		// backslash-n and backslash-r, leaving abcdef.
		assertEquals("abcdef", ParseLicenseUtil.cleanLicenseText(" a\tb\nc\\nd\\re\r\nf "));
		assertNull(ParseLicenseUtil.cleanLicenseText(null));
		// Input made only of whitespace comes back unchanged rather than empty.
		assertEquals(" \t", ParseLicenseUtil.cleanLicenseText(" \t"));
	}

	@Test
	void featureReadersGiveNullWithoutAValidatedLicenseText() {
		for (License license : new License[] { null, ParseLicenseUtil.getLicenseFromContent(MADE_UP_TEXT) }) {
			assertNull(ParseLicenseUtil.getLicenseProperty(license, LicenseConstants.HOSTS_PROPERTY));
			assertNull(ParseLicenseUtil.getIntLicenseProperty(license, LicenseConstants.SESSIONS_FEATURE_PROPERTY));
			assertNull(ParseLicenseUtil.getExpiresDate(license));
			assertNull(ParseLicenseUtil.getActivationServices(license));
			assertNull(ParseLicenseUtil.getLicenseVersion(license));
		}
	}
}
