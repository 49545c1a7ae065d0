// Stand-in for the MathFlow SDK, which no registry serves: the Structure Editor's launch options.
package webeq3.app;

public class StructureConfigurationInfo extends ConfigurationInfo {
}
