// Stand-in for the ad SDK's AdListener (not available here): the splash ad listener type, with no members used.
package vellatia;

public interface AdListener {
}
