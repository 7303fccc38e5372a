package opcxml;

/**
 * Anchor for the API spec files (KTApiSpec_<version>.xml) that lie beside it on the classpath.
 */
public class Resource {
}
