package com.dorrara.kiosk.ui

import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorrara.kiosk.databinding.DialogEmployeeSelectionBinding

/**
 * Fills the employee selection layout, for EmployeeSelectionDialog and CompletionDialogFragment
 * alike: the task's title, the employees by label narrowed by the search box, a tap picks one,
 * then time spent (whole minutes) and notes, both optional. Complete with nobody picked is
 * refused; otherwise it hands on the employee, the minutes and the notes (blank is none).
 */
fun <T> DialogEmployeeSelectionBinding.bindEmployeePicker(
    title: String,
    employees: List<T>,
    label: (T) -> String,
    onComplete: (T, Int?, String?) -> Unit,
    onCancel: () -> Unit
) {
    taskTitleDialog.text = title
    var picked: T? = null
    var shown = employees
    val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textSize = 18f
                setPadding(24, 24, 24, 24)
                setTextColor(Color.parseColor("#111827"))
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val employee = shown[position]
            (holder.itemView as TextView).apply {
                text = label(employee)
                // The picked row is green
                setBackgroundColor(Color.parseColor(if (employee == picked) "#A7F3D0" else "#FFFFFF"))
                setOnClickListener {
                    picked = employee
                    notifyDataSetChanged()
                }
            }
        }

        override fun getItemCount() = shown.size
    }
    employeeList.layoutManager = LinearLayoutManager(root.context)
    employeeList.adapter = adapter
    employeeSearch.doAfterTextChanged { text ->
        val query = text.toString().trim()
        shown = employees.filter { label(it).contains(query, ignoreCase = true) }
        adapter.notifyDataSetChanged()
    }
    completeButton.setOnClickListener {
        val employee = picked
        if (employee == null) {
            Toast.makeText(root.context, "Please select an employee", Toast.LENGTH_SHORT).show()
        } else {
            onComplete(
                employee,
                timeSpentEdit.text.toString().toIntOrNull(),
                notesEdit.text.toString().ifBlank { null }
            )
        }
    }
    cancelButton.setOnClickListener { onCancel() }
}
