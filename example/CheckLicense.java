/*
 * Reads a license text from the path in the first argument and runs it through two validators.
 * ParseLicenseUtil reports its outcome in fields of the returned model. LicenseUtil returns a
 * LicenseInfo or throws a LicenseException. Both results are printed so they can be compared for
 * the same input.
 */
import java.nio.file.Files;
import java.nio.file.Path;

import org.obnelor.license.LicenseUtil;
import org.obnelor.license.exception.LicenseException;
import org.obnelor.license.model.LicenseInfo;
import org.obnelor.license.model.OpenLegacyLicense;
import org.obnelor.license.utils.ParseLicenseUtil;

/**
 * Example: prints what both validators make of the text in the file named by the first argument.
 */
public class CheckLicense {
	public static void main(String[] args) throws Exception {
		// Without an argument, args[0] throws ArrayIndexOutOfBoundsException; the text goes
		// unchanged to both validators.
		String text = Files.readString(Path.of(args[0]));

		OpenLegacyLicense model = ParseLicenseUtil.getLicenseModel(text);
		System.out.println("ParseLicenseUtil: valid=" + model.getValid() + " validationError=" + model.getValidationError());
		// Boolean.TRUE.equals keeps a null valid flag from unboxing into a NullPointerException,
		// and the fields are printed only for a valid model.
		if (Boolean.TRUE.equals(model.getValid())) {
			System.out.println("  version=" + model.getVersion() + " enabled=" + model.getEnabled()
					+ " sessions=" + model.getSessions() + " sessionsPool=" + model.getSessionsPool()
					+ " entitiesCount=" + model.getEntitiesCount() + " servers=" + model.getServers()
					+ " hosts=" + model.getHosts() + " daysToExpiration=" + model.getDaysToExpiration()
					+ " expires=" + model.getExpires() + " edition=" + model.getEdition()
					+ " connectors=" + model.getConnectors() + " serverUnits=" + model.getServerUnits()
					+ " activationServices=" + model.getActivationServices()
					+ " activationAccessKey=" + model.getActivationAccessKey() + " apis=" + model.getApis()
					+ " microservicesNumber=" + model.getMicroservicesNumber()
					+ " microservicesInstancesNumber=" + model.getMicroservicesInstancesNumber());
		}

		try {
			LicenseInfo info = LicenseUtil.INSTANCE.validateLicense(text);
			System.out.println("LicenseUtil: " + info + " daysToExpiration=" + LicenseUtil.INSTANCE.getDaysToExpiration(info));
		} catch (LicenseException e) {
			// Failures arrive as exceptions here, so the class name is printed to tell missing,
			// malformed and badly signed keys apart.
			System.out.println("LicenseUtil: " + e.getClass().getSimpleName() + ": " + e.getMessage());
		}
	}
}
