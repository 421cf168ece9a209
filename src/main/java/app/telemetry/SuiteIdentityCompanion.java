package app.telemetry;

/**
 * SuiteIdentity's companion: its helpers are static members of SuiteIdentity itself.
 */
public final class SuiteIdentityCompanion {
}
