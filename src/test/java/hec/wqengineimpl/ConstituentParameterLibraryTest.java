/*
 * Checks three things: constituent set consistency against a met data set, parameter set
 * consistency against what the constituents need, and what the registry's temperature library
 * requires of each constituent set. Expected ids are traced from TemperatureLibrary, where water
 * temperature needs parameters 1 and 2 and option 1, and sediment temperature needs 3 and 4.
 */
package hec.wqengineimpl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.Library;
import hec.wqenginecore.Parameter;
import hec.wqenginecore.ParameterOption;
import hec.wqenginecore.WQConsistencyCheck;
import hec.wqengineimpl.geometry.WQGeometry;
import hec.wqengineimpl.libraries.BaseWQLibrary;
import hec.wqengineimpl.metstation.WQMetStationSet;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class ConstituentParameterLibraryTest {

    /**
     * Built apart from the library's own constituents, so comparing them with its list rests on
     * WQConstituent equality; the library name "Temperature" is what makes the library count them.
     */
    private static final WQConstituent WATER = new WQConstituent(1, "WaterTemp", "Water Temperature", "deg C", "Temperature");
    private static final WQConstituent SEDIMENT = new WQConstituent(2, "SedTemp", "Sediment Temperature", "deg C", "Temperature");

    private static WQConstituentSet set(Constituent... constituents) {
        WQConstituentSet set = new WQConstituentSet("Temps", "");
        set.setConstituentList(List.of(constituents));
        return set;
    }

    @Test
    void constituentSetIsCheckedAgainstMetDataSet() {
        WQConstituentSet water = set(WATER);
        // Passing null means no met data set is selected, which is an error once water temperature
        // is in the set.
        WQConsistencyCheck check = water.checkConsistency(null);
        assertEquals("Water Quality Constituent Set: Temps", check.getDatasetName());
        assertEquals(List.of("Constituent Set includes Temperature but there is no selected Met Data Set"),
                check.getErrorMessages());
        // Sediment alone gives only the missing-water error, so with null no met data set error
        // arises for this set.
        assertEquals(List.of("Constituent Set includes Sediment Temperature but does not include Water Temperature"),
                set(SEDIMENT).checkConsistency(null).getErrorMessages());
        WQConstituentSet both = set(WATER, SEDIMENT);
        // A new WQMetStationSet counts as a selected met data set, so both constituents together
        // pass.
        assertEquals(List.of(), both.checkConsistency(new WQMetStationSet()).getErrorMessages());
        both.setConstituentList(both.getConstituentList());

        // Lookups by int and by boxed Integer both return the same object, and both give null for
        // an absent id.
        assertSame(SEDIMENT, both.getConstituent(2));
        assertSame(SEDIMENT, both.getConstituent(Integer.valueOf(2)));
        assertNull(both.getConstituent(3));
        assertNull(both.getConstituent(Integer.valueOf(3)));
        assertTrue(both.hasConstituent(1));
        assertFalse(both.hasConstituent(3));
    }

    @Test
    void parameterSetReportsEveryNeededParameterAndOptionWithoutValue() {
        WQGeometry geo = TestNetwork.build();
        WQConstituentSet both = set(WATER, SEDIMENT);
        WQParameterSet params = new WQParameterSet("Params", "");
        // With no settings, each needed parameter and option is reported by id: parameters 1 to 4
        // in library order, then option 1.
        WQConsistencyCheck check = params.checkConsistency(geo, both);
        assertEquals("Water Quality Parameter Set: Params", check.getDatasetName());
        assertEquals(List.of("Parameter id: 1 has no defined value", "Parameter id: 2 has no defined value",
                "Parameter id: 3 has no defined value", "Parameter id: 4 has no defined value",
                "Parameter option id: 1 has no defined value"), check.getErrorMessages());

        // Settings without a value are each reported once.
        for (int id = 1; id <= 4; id++) {
            params.addParameterSetting(new WQParameterSetting(id));
        }
        WQParameterOptionSetting option = new WQParameterOptionSetting(1);
        params.addParameterOptionSetting(option);
        // Once a setting exists, the message names it instead of giving its id, so only the
        // pattern is checked.
        List<String> errors = params.checkConsistency(geo, both).getErrorMessages();
        assertEquals(5, errors.size());
        assertTrue(errors.subList(0, 4).stream().allMatch(e -> e.matches("Parameter: .+ has no defined value")));
        assertTrue(errors.get(4).matches("Parameter option: .+ has no defined value"));

        for (int id = 1; id <= 4; id++) {
            ((WQParameterSetting) params.getParameterSetting(id)).setValue(0.5);
        }
        option.setOption(2);
        // Setting each list back to itself must keep the settings, so the check still finds no
        // errors.
        params.setParameterSettings(params.getParameterSettings());
        params.setParameterOptionSettings(params.getParameterOptionSettings());
        assertEquals(List.of(), params.checkConsistency(geo, both).getErrorMessages());

        // A value given only for a region does not count set-wide.
        WQParameterSetting regional = new WQParameterSetting(4);
        regional.setValue(1.0);
        params.removeParameterSetting(4);
        // getDefaultRegion makes region 0 if the region set lacks it, so the regional setting
        // always has a region to attach to.
        params.addParameterSetting(geo.buildRef(geo.getRegionSet().getDefaultRegion()), regional);
        assertEquals(List.of("Parameter id: 4 has no defined value"),
                params.checkConsistency(geo, both).getErrorMessages());

        // A library the registry does not know requires nothing, even for a temperature id.
        WQConstituent foreign = new WQConstituent(1, "N", "Nitrate", "mg/L", "Nutrients");
        // A parameter set made with no arguments and holding no settings passes, since the foreign
        // constituent's library brings no needs.
        assertEquals(List.of(), new WQParameterSet().checkConsistency(geo, set(foreign)).getErrorMessages());
    }

    @Test
    void registryGivesLibraryAndWhatEachConstituentSetNeeds() {
        WQLibraryRegistryImpl registry = new WQLibraryRegistryImpl();
        assertEquals(List.of("Temperature"),
                registry.getLibraries().stream().map(Library::getName).collect(Collectors.toList()));
        assertNull(registry.getLibrary("Nutrients"));
        BaseWQLibrary lib = (BaseWQLibrary) registry.getLibrary("Temperature");
        // Compares by equals and in insertion order, since the library keeps its constituents in a
        // LinkedHashSet.
        assertEquals(List.of(WATER, SEDIMENT), List.copyOf(lib.listConstituents()));

        // By group id: water gives parameters 1 and 2 and option 1, both constituents give 1 to 4,
        // and sediment gives 3 and 4 and no option.
        assertEquals(List.of(1, 2), parameterIds(lib, set(WATER)));
        assertEquals(List.of(1), optionIds(lib, set(WATER)));
        WQParameterOption option = (WQParameterOption) lib.getParameterOptions(set(WATER)).iterator().next();
        // Feeding the choices back through the setter must leave them in place.
        option.setOptions(option.getOptions());
        assertFalse(option.getOptions().isEmpty());
        assertEquals(List.of(1, 2, 3, 4), parameterIds(lib, set(WATER, SEDIMENT)));
        assertEquals(List.of(3, 4), parameterIds(lib, set(SEDIMENT)));
        assertEquals(List.of(), optionIds(lib, set(SEDIMENT)));
        // A constituent of another library with a temperature id adds nothing.
        WQConstituent foreign = new WQConstituent(2, "N", "Nitrate", "mg/L", "Nutrients");
        // Without the library-name filter, the foreign id 2 would pull in parameters 3 and 4.
        assertEquals(List.of(1, 2), parameterIds(lib, set(WATER, foreign)));
    }

    /**
     * Ids come out in the library's insertion order, so list equality also checks the order.
     */
    private static List<Integer> parameterIds(BaseWQLibrary lib, WQConstituentSet set) {
        return lib.getParameters(set).stream().map(Parameter::getId).collect(Collectors.toList());
    }

    private static List<Integer> optionIds(BaseWQLibrary lib, WQConstituentSet set) {
        return lib.getParameterOptions(set).stream().map(ParameterOption::getId).collect(Collectors.toList());
    }
}
