/**
 * Puts the StatsStyle annotation on the monitoring package declaration.
 */
@StatsStyle
package io.selnerex.plugins.monitoring;
