/*
 * Holds one constituent's mass injection input: a list of candidate data sources, the selected
 * source, and the selected setting and units strings. The copy constructor first builds a fresh
 * candidate list for the constituent with WQMassInjectionSiteData.createDataSources. It then calls
 * copyFrom, which copies the selected source according to its concrete type and puts that copy
 * into the list, so the selection and its list entry are one object. isEmpty reports whether
 * nothing has been set and is kept out of JSON.
 */
package hec.wqengineimpl.massInjection;

import com.fasterxml.jackson.annotation.JsonIgnore;

import hec.wqenginecore.dataSource.Data;
import hec.wqenginecore.dataSource.constant.ConstantData;
import hec.wqenginecore.dataSource.excel.ExcelData;
import hec.wqenginecore.dataSource.table.TableData;
import hec.wqenginecore.dataSource.timeSeries.DssData;
import hec.wqenginecore.massinjection.MassInjectionConstituentData;

import java.util.List;

public class WQMassInjectionConstituentData implements MassInjectionConstituentData
{
	private  Data			 _selectedDataSource;
	private List<Data>		 _dataSources;
	private String			 _selectedDataSourceSetting;
	private String			 _selectedDataUnits;


	public WQMassInjectionConstituentData() {
	}

	/**
	 * The candidate list must exist before copyFrom runs, because copyFrom writes the copied
	 * selection into it.
	 */
	public WQMassInjectionConstituentData(WQMassInjectionConstituentData copyFrom, String constituentName) {
		this();
		_dataSources = WQMassInjectionSiteData.createDataSources(constituentName);
		this.copyFrom(copyFrom);
	}

	/**
	 * If the other object's selection is null or none of the four types, this object's selection
	 * is left as it was. When a selection is copied, _dataSources must be non-null because the
	 * loop reads it.
	 */
	public void copyFrom(WQMassInjectionConstituentData copyFrom) {
		Data d = copyFrom._selectedDataSource;
		if (d instanceof TableData) {
			_selectedDataSource = new TableData((TableData) d);
		} else if (d instanceof DssData) {
			_selectedDataSource = new DssData((DssData) d);
		} else if (d instanceof ConstantData) {
			_selectedDataSource = new ConstantData((ConstantData) d);
		} else if (d instanceof ExcelData) {
			_selectedDataSource = new ExcelData((ExcelData) d);
		}
		if (_selectedDataSource != null) {
			// Only the first entry whose name matches is replaced, because of the break. If no
			// name matches, the copy is still selected but is not in the list.
			for (int i = 0; i < _dataSources.size(); ++i) {
				if (_dataSources.get(i).getName().equals(_selectedDataSource.getName())) {
					_dataSources.set(i, _selectedDataSource);
					break;
				}
			}
		}

		// Strings are immutable, so sharing the references with the other object is enough.
		_selectedDataUnits = copyFrom._selectedDataUnits;
		_selectedDataSourceSetting = copyFrom._selectedDataSourceSetting;
	}


	public List<Data> getDataSources() {
		return _dataSources;
	}

	public String getSelectedDataSourceSetting() {
		return _selectedDataSourceSetting;
	}

	public String getSelectedDataUnits() {
		return _selectedDataUnits;
	}

	@Override
	public Data getSelectedDataSource() {
		return _selectedDataSource;
	}

	@Override
	public void setDataSources(List<Data> dataSources) {
		_dataSources = dataSources;
	}

	public void setSelectedDataSource(Data selectedDataSource) {
		_selectedDataSource = selectedDataSource;
	}

	public void setSelectedDataSourceSetting(String selectedDataSourceSetting) {
		_selectedDataSourceSetting = selectedDataSourceSetting;
	}

	public void setSelectedDataUnits(String selectedDataUnits) {
		_selectedDataUnits = selectedDataUnits;
	}

	@JsonIgnore
	public boolean isEmpty() {
		// Returns true only when all four fields are null or empty; for example, a list holding
		// one source makes the result false.
		boolean isEmpty = true;
		isEmpty = isEmpty && ((_dataSources == null) || _dataSources.isEmpty());
		isEmpty = isEmpty && ((_selectedDataSourceSetting == null) || _selectedDataSourceSetting.isEmpty());
		isEmpty = isEmpty && ((_selectedDataUnits == null) || _selectedDataUnits.isEmpty());
		isEmpty = isEmpty && (_selectedDataSource == null);
		return isEmpty;
	}
}
