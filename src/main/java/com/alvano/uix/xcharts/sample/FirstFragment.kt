/*
 * Sample screen that inflates a data-bound layout, hands a ChartViewModel to the binding, and
 * feeds SampleData arrays to four chart views. The binding is created in onCreateView and used in
 * onViewCreated, so the lateinit fields depend on that lifecycle order. Two buttons post
 * animatePoints and normalizePoints to the fixed chart's handler, so each call runs on the view's
 * message queue after the current message finishes.
 */
package com.alvano.uix.xcharts.sample

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.alvano.uix.xcharts.R
import com.alvano.uix.xcharts.databinding.FragmentFirstDataBinding
import com.alvano.uix.xcharts.line.LineChartBezier
import com.alvano.uix.xcharts.line.LineChartBezierFixed

class FirstFragment : Fragment() {

    lateinit var binding: FragmentFirstDataBinding

    lateinit var viewModel: ChartViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentFirstDataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The model comes from this fragment's ViewModelStore, so it is kept when the fragment's
        // view is recreated.
        viewModel = ViewModelProviders.of(this).get(ChartViewModel::class.java)
        binding.viewModel = viewModel
        viewModel.setHelloLive("H Live")

        // chart takes PointF pairs, while chartFixed, chart1 and chart2 take a float array; chart1
        // and chart2 get the same chart1Data, each with one different setting applied before
        // setData.
        val chartBezier = view.findViewById<LineChartBezier>(R.id.chart)
        val chartFixed = view.findViewById<LineChartBezierFixed>(R.id.chartFixed)
        chartBezier.setData(SampleData.dataPoints)
        chartFixed.setData(SampleData.chart1Data)

        requireView().findViewById<LineChartBezierFixed>(R.id.chart1).flipCanvasVertically = (false)
        requireView().findViewById<LineChartBezierFixed>(R.id.chart1).setData(SampleData.chart1Data)

        requireView().findViewById<LineChartBezierFixed>(R.id.chart2).chartColor = (Color.WHITE)
        requireView().findViewById<LineChartBezierFixed>(R.id.chart2).setData(SampleData.chart1Data)

        view.findViewById<Button>(R.id.button_first).setOnClickListener {
            // View.handler is non-null only while the view is attached to a window, which holds
            // while its sibling button can be clicked.
            chartFixed.handler.post {
                chartFixed.animatePoints()
            }
        }
        view.findViewById<Button>(R.id.button2).setOnClickListener {
            chartFixed.handler.post {
                chartFixed.normalizePoints()
            }
        }
    }
}
