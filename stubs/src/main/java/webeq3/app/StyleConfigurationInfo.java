// Stand-in for the MathFlow SDK, which no registry serves: the Style Editor's launch options.
package webeq3.app;

public class StyleConfigurationInfo extends ConfigurationInfo {
}
