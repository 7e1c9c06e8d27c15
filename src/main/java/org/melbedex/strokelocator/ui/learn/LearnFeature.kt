/*
 * Holds fixed learning content as an enum: each entry carries an English title, a Malayalam-script
 * title, an icon drawable id and an ordered list of sections. Each section pairs its own two
 * labels with two drawable ids and one English description paragraph, so all of this content lives
 * in code and needs no loading step. Kotlin keeps declaration order, so DIET, PREVENT and
 * EMERGENCY come in that order from entries or values(), and each section list keeps the order
 * written here.
 */
package org.melbedex.strokelocator.ui.learn

import org.melbedex.strokelocator.R

/**
 * All four properties are vals set when the entries are declared; sections is built with listOf, a
 * read-only List, and every entry passes a non-empty list of four, three and six sections. The
 * icon and each section's images are Android drawable resource ids from R, so renaming or deleting
 * one of those drawables breaks the build rather than failing at run time.
 */
enum class LearnFeature(val title: String, val titleMl: String, val icon: Int, val sections: List<LearnSection>) {
    /**
     * Four diet sections (plate, foods to avoid, frequency pyramid and water); each image id has a
     * matching id with an _ml suffix.
     */
    DIET("Diet plan", "ഭക്ഷണക്രമം", R.drawable.ic_learn_diet, listOf(
        LearnSection("Balanced plate", "സമീകൃത പ്ലേറ്റ്", R.drawable.learn_diet_plate, R.drawable.learn_diet_plate_ml,
            "The balanced plate: half vegetables and fruit, a quarter rice or other grains such as matta rice, a quarter protein such as fish, dal, egg or chicken; little oil and salt, and water."),
        LearnSection("Foods to avoid", "ഒഴിവാക്കേണ്ടവ", R.drawable.learn_diet_avoid, R.drawable.learn_diet_avoid_ml,
            "Foods to avoid: ultra-processed foods like instant noodles, chips, soft drinks, bakery items and processed meat; very salty foods like pickles, pappadam and salted fish; deep-fried food, re-used oil and added sugar."),
        LearnSection("How often", "എത്ര തവണ", R.drawable.learn_diet_pyramid, R.drawable.learn_diet_pyramid_ml,
            "Food pyramid. Once a month or less: sweets, bakery items, processed meat, soft drinks, fast food. Once a week: red meat, fried snacks, biriyani, pickles. Every day: vegetables, fruit, whole grains, dal, fish, curd, a few nuts and water."),
        LearnSection("Water", "വെള്ളം", R.drawable.learn_diet_water, R.drawable.learn_diet_water_ml,
            "Drink about 2 to 3 litres, 8 to 10 glasses, of water a day; more in hot weather. People with heart failure or kidney disease should follow their doctor's fluid limit."),
    )),
    /**
     * Three prevention sections; adding one only needs another LearnSection with both drawable ids
     * in this list.
     */
    PREVENT("Prevent stroke", "സ്ട്രോക്ക് തടയാം", R.drawable.ic_learn_prevent, listOf(
        LearnSection("80% preventable", "80% തടയാം", R.drawable.learn_prevent_hero, R.drawable.learn_prevent_hero_ml,
            "Up to 8 in 10 strokes can be prevented by controlling blood pressure, stopping tobacco, eating well with less salt, being active, controlling sugar and cholesterol, and avoiding alcohol."),
        LearnSection("Sleep", "ഉറക്കം", R.drawable.learn_prevent_sleep, R.drawable.learn_prevent_sleep_ml,
            "Adults need 7 to 9 hours of sleep. Keep a regular bedtime, put screens away, and see a doctor for loud snoring with pauses in breathing."),
        LearnSection("Alcohol & smoking", "മദ്യം & പുകവലി", R.drawable.learn_prevent_habits, R.drawable.learn_prevent_habits_ml,
            "Smoking about doubles stroke risk; quitting lowers it. Alcohol raises blood pressure; less is better, none is best. Also: less salt, daily activity, a healthy waist, stress control and regular medicines."),
    )),
    /**
     * Six sections, the longest list; several descriptions repeat the same advice, such as giving
     * nothing by mouth, so a change to that advice has to be made in each of them.
     */
    EMERGENCY("Emergency & recovery", "അടിയന്തരം & വീണ്ടെടുപ്പ്", R.drawable.ic_learn_emergency, listOf(
        LearnSection("3 steps", "3 ഘട്ടങ്ങൾ", R.drawable.learn_emergency_steps, R.drawable.learn_emergency_steps_ml,
            "Step 1: spot it with BE FAST and note the time. Step 2: call 108. Step 3: go straight to a stroke-ready hospital. Give nothing by mouth while you wait."),
        LearnSection("Right hospital", "ശരിയായ ആശുപത്രി", R.drawable.learn_emergency_hospital, R.drawable.learn_emergency_hospital_ml,
            "Never take a stroke patient to a primary care centre or small clinic. Go directly to a tertiary, stroke-ready hospital with a neurologist and 24-hour CT scan."),
        LearnSection("Myths", "തെറ്റിദ്ധാരണകൾ", R.drawable.learn_emergency_myths, R.drawable.learn_emergency_myths_ml,
            "Myths and facts: needle pricking does not help; do not wait and see; give nothing by mouth; young people can have strokes; a stroke is a brain attack; recovery is possible with treatment and rehabilitation."),
        LearnSection("Beyond the body", "ശരീരത്തിനപ്പുറം", R.drawable.learn_emergency_impact, R.drawable.learn_emergency_impact_ml,
            "A stroke can affect speech and language, movement, swallowing, vision, memory and thinking, mood, energy and sensation."),
        LearnSection("Recovery team", "പുനരധിവാസ സംഘം", R.drawable.learn_emergency_rehab, R.drawable.learn_emergency_rehab_ml,
            "The recovery team: physiotherapist, occupational therapist, speech and language therapist, neuropsychologist, respiratory therapist and psychologist."),
        LearnSection("Bystanders & carers", "സഹായികൾക്ക്", R.drawable.learn_emergency_helpers, R.drawable.learn_emergency_helpers_ml,
            "Bystanders: call 108 yourself, note the time, stay with them, give nothing by mouth. Caregivers: daily medicines, BP checks, fall prevention, watch for a new stroke, and look after yourself."),
    )),
}
