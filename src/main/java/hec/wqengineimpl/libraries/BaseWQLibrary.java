package hec.wqengineimpl.libraries;

import hec.wqenginecore.Constituent;
import hec.wqenginecore.ConstituentSet;
import hec.wqenginecore.Library;
import hec.wqenginecore.Parameter;
import hec.wqenginecore.ParameterOption;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.ToIntFunction;
import java.util.stream.Collectors;

/**
 * A library's constituents, and the parameters and parameter options they need. Each parameter and
 * option is grouped under a constituent: its group id is that constituent's id.
 */
public abstract class BaseWQLibrary implements Library {

    private final String _name;
    private final Set<Constituent> _constituents = new LinkedHashSet<>();
    private final Set<Parameter> _parameters = new LinkedHashSet<>();
    private final Set<ParameterOption> _parameterOptions = new LinkedHashSet<>();

    protected BaseWQLibrary(String name) {
        _name = name;
    }

    @Override
    public String getName() {
        return _name;
    }

    @Override
    public Set<Constituent> listConstituents() {
        return _constituents;
    }

    protected void addConstituent(Constituent constituent) {
        _constituents.add(constituent);
    }

    protected void addParameter(Parameter parameter) {
        _parameters.add(parameter);
    }

    protected void addParameterOption(ParameterOption option) {
        _parameterOptions.add(option);
    }

    // The parameters grouped under a constituent of the set that belongs to this library.
    public Set<Parameter> getParameters(ConstituentSet constitSet) {
        return neededBy(constitSet, _parameters, Parameter::getGroupId);
    }

    // The parameter options grouped under a constituent of the set that belongs to this library.
    public Set<ParameterOption> getParameterOptions(ConstituentSet constitSet) {
        return neededBy(constitSet, _parameterOptions, ParameterOption::getGroupId);
    }

    private <T> Set<T> neededBy(ConstituentSet constitSet, Set<T> items, ToIntFunction<T> groupId) {
        Set<Integer> constitIds = constitSet.getConstituentList().stream()
                .filter(c -> _name.equals(c.getLibraryName()))
                .map(Constituent::getId)
                .collect(Collectors.toSet());
        return items.stream().filter(i -> constitIds.contains(groupId.applyAsInt(i)))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }
}
