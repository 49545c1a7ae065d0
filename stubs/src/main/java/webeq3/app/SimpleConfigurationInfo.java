// Stand-in for the MathFlow SDK, which no registry serves: the Simple Editor's launch options.
package webeq3.app;

public class SimpleConfigurationInfo extends ConfigurationInfo {
}
