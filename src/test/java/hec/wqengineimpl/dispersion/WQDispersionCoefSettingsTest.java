/*
 * Tests the consistency check of WQDispersionCoefSettings on the shared network, matching the
 * exact error and warning lists. Reach settings are checked first as one global coefficient and
 * then per reach, where the value-by-reach type decides which values must be set. Reservoir
 * settings are checked for the reservoir subdomain, where only the data of the selected mixing
 * method counts.
 */
package hec.wqengineimpl.dispersion;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hec.wqenginecore.WQConsistencyCheck;
import hec.wqenginecore.dispersion.AlternateMixingMethod;
import hec.wqenginecore.dispersion.ReachDispersionType;
import hec.wqenginecore.dispersion.ReachDispersionValues;
import hec.wqenginecore.dispersion.ValueByReachType;
import hec.wqenginecore.dispersion.WindDispersionData;
import hec.wqenginecore.geometry.SubDomainRef;
import hec.wqengineimpl.TestNetwork;
import hec.wqengineimpl.geometry.WQGeometry;

import java.util.List;

import org.junit.jupiter.api.Test;

class WQDispersionCoefSettingsTest {

    /**
     * Both lists are compared whole and in order, so an extra, missing or reordered message fails
     * the test.
     */
    private static void assertMessages(List<String> errors, List<String> warnings, WQConsistencyCheck check) {
        assertEquals(errors, check.getErrorMessages());
        assertEquals(warnings, check.getWarningMessages());
    }

    // Reach settings, global and by reach (the reservoir is given usable settings).
    @Test
    void reachCoefficientsChecked() {
        WQGeometry geo = TestNetwork.build();
        WQDispersionCoefSettings settings = new WQDispersionCoefSettings("Disp", "");
        // Lake is given reservoir settings, or every check here would also report them missing, as
        // the reservoir test shows.
        settings.setReservoirSettings(geo.getSubDomain(3).getRef(), new WQReservoirDispersionSettings(2));
        WQReachDispersionSettings reach = settings.getReachSettings();
        // The default global reach coefficient passes with no messages.
        assertMessages(List.of(), List.of(), settings.checkConsistency(geo));

        // Negative infinity counts as undefined and is an error, while 0.0 is accepted with a
        // warning.
        reach.setGlobalValue(Double.NEGATIVE_INFINITY);
        WQConsistencyCheck check = settings.checkConsistency(geo);
        assertEquals("Water Quality Dispersion Coefficient Set: Disp", check.getDatasetName());
        assertMessages(List.of("Global Reach Dispersion Coefficient is undefined"), List.of(), check);
        reach.setGlobalValue(0.0);
        assertMessages(List.of(), List.of("Global Reach Dispersion Coefficient is 0.0"), settings.checkConsistency(geo));

        // Only Lower's values are listed at first, so Upper is reported as missing; Lower sets
        // only its upper end, which leaves the value checked under the default type undefined.
        reach.setDispersionType(ReachDispersionType.BY_REACH);
        ReachDispersionValues upper = new ReachDispersionValues(1);
        upper.setUpperEnd(5.0);
        upper.setLowerEnd(6.0);
        ReachDispersionValues lower = new ReachDispersionValues(2);
        lower.setUpperEnd(5.0);
        reach.setReachValues(List.of(lower));
        assertMessages(List.of("Reach Dispersion Coefficient data not found for Subdomain: Upper",
                "Reach Dispersion Coefficient is undefined for Subdomain: Lower"), List.of(),
                settings.checkConsistency(geo));

        // LINEAR_INTERP checks both end values, not the constant.
        reach.setValueByReachType(ValueByReachType.LINEAR_INTERP);
        reach.setReachValues(List.of(upper, lower));
        // Setting the list from its own getter must keep both reaches, as the next check still
        // finds Upper.
        reach.setReachValues(reach.getReachValues());
        assertMessages(List.of("Reach Dispersion Coefficient is undefined for Subdomain: Lower"), List.of(),
                settings.checkConsistency(geo));
        // With a lower end on Lower, both reaches have both ends set and no message remains.
        lower.setLowerEnd(1.0);
        assertMessages(List.of(), List.of(), settings.checkConsistency(geo));
    }

    @Test
    void reservoirCoefficientsChecked() {
        WQGeometry geo = TestNetwork.build();
        SubDomainRef lake = geo.getSubDomain(3).getRef();
        WQDispersionCoefSettings settings = new WQDispersionCoefSettings("Disp", "");
        // With nothing stored for Lake, the only error names the reservoir; Upper and Lower are
        // not reported.
        assertMessages(List.of("Reservoir Dispersion Coefficient data not found for Subdomain: Lake"), List.of(),
                settings.checkConsistency(geo));

        // The no-argument constructor leaves the stability data undefined, and the error shows
        // stability is the method in force.
        WQReservoirDispersionSettings unset = new WQReservoirDispersionSettings();
        settings.setReservoirSettings(lake, unset);
        assertMessages(List.of("Undefined Reservoir Dispersion Coefficient data (Stability method) for Subdomain: Lake"),
                List.of(), settings.checkConsistency(geo));

        // Only the selected method's data is checked: the unset stability data no longer counts.
        unset.setAlternateMixingMethod(AlternateMixingMethod.WIND);
        unset.setWindData(new WindDispersionData(1));
        assertMessages(List.of(), List.of(), settings.checkConsistency(geo));

        // WQReservoirDispersionSettings(1) passes on its own, as the (2) settings do in the reach
        // test.
        settings.setReservoirSettings(lake, new WQReservoirDispersionSettings(1));
        assertMessages(List.of(), List.of(), settings.checkConsistency(geo));
    }
}
